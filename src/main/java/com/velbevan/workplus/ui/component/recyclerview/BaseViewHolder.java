package com.velbevan.workplus.ui.component.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /** The adapter that last created or bound this holder. */
    BaseQuickAdapter<?, ?> mAdapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * The position of this holder's item in the adapter's data, i.e. its adapter position less
     * the header row.
     */
    public int getRealPosition() {
        int position = getAdapterPosition();
        if (RecyclerView.NO_POSITION == position) {
            position = getLayoutPosition();
        }
        if (null != mAdapter) {
            position -= mAdapter.getHeaderLayoutCount();
        }
        return position;
    }
}

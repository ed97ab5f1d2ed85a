package com.velbevan.workplus.ui.component.recyclerview.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A group or child row of an AbstractExpandableItemAdapter.
 */
public abstract class AbstractExpandableItemViewHolder extends RecyclerView.ViewHolder {

    public AbstractExpandableItemViewHolder(View itemView) {
        super(itemView);
    }
}

package com.selnotro.atwork.modules.group.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's views that scrolls sideways; taps tell their position.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (null != mAdapter) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Scrolls to the last one. */
    public void setLastSection() {
        post(() -> fullScroll(FOCUS_RIGHT));
    }

    private void fill() {
        mRow.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View item = mAdapter.getView(i, null, mRow);
            int position = i;
            item.setOnClickListener(v -> {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
                }
            });
            mRow.addView(item);
        }
    }
}

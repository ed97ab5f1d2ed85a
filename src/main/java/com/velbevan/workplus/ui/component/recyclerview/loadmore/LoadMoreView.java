package com.velbevan.workplus.ui.component.recyclerview.loadmore;

import android.view.View;

import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder;

/**
 * The row a BaseQuickAdapter shows under its items while paging: loading, failed (tap to retry)
 * or no more items. Subclasses give another layout holding the same three parts.
 */
public class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /** Whether the row disappears at the end instead of saying there is no more. */
    public void setLoadMoreEndGone(boolean loadMoreEndGone) {
        mLoadMoreEndGone = loadMoreEndGone;
    }

    public boolean isLoadEndGone() {
        return mLoadMoreEndGone;
    }

    public void convert(BaseViewHolder holder) {
        setVisible(holder, getLoadingViewId(), STATUS_LOADING == mLoadMoreStatus);
        setVisible(holder, getLoadFailViewId(), STATUS_FAIL == mLoadMoreStatus);
        setVisible(holder, getLoadEndViewId(), STATUS_END == mLoadMoreStatus);
    }

    private void setVisible(BaseViewHolder holder, int viewId, boolean visible) {
        View view = holder.itemView.findViewById(viewId);
        if (null != view) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    protected int getLoadingViewId() {
        return R.id.ll_load_more_loading;
    }

    protected int getLoadFailViewId() {
        return R.id.tv_load_more_fail;
    }

    protected int getLoadEndViewId() {
        return R.id.tv_load_more_end;
    }
}

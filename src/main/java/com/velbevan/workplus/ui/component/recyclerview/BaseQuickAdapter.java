package com.velbevan.workplus.ui.component.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.ui.component.recyclerview.loadmore.LoadMoreView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: subclasses bind one item in convert(). Rows are
 * inflated from the layout given to the constructor, or made by overriding
 * onCreateDefViewHolder(); the holder class VH is then built by reflection from its (View)
 * constructor. On top of the items it keeps an optional header row (the views added with
 * addHeaderView) and, once setOnLoadMoreListener was called, a load-more row under the items
 * that asks for the next page when it comes into view.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * position counts the data items only, without the header row.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private OnItemClickListener mOnItemClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    private LoadMoreView mLoadMoreView = new LoadMoreView();
    private boolean mLoadMoreEnable = false;
    private boolean mNextLoadEnable = false;
    private boolean mLoading = false;

    public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        mData = null == data ? new ArrayList<>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    protected abstract void convert(VH helper, T item);

    /**
     * Replaces the items, and makes the next page loadable again.
     */
    public void setNewData(@Nullable List<T> data) {
        mData = null == data ? new ArrayList<>() : data;
        if (null != mRequestLoadMoreListener) {
            mNextLoadEnable = true;
            mLoading = false;
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    // ---- header ----

    public void addHeaderView(View header) {
        if (null == mHeaderLayout) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (null == header.getLayoutParams()) {
            header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        if (1 == mHeaderLayout.getChildCount()) {
            notifyItemInserted(0);
        }
    }

    /** 1 while header views were added, else 0. */
    public int getHeaderLayoutCount() {
        return null == mHeaderLayout || 0 == mHeaderLayout.getChildCount() ? 0 : 1;
    }

    // ---- item click ----

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Nullable
    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    // ---- load more ----

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    /**
     * Turns paging on: when the load-more row comes into view, the listener is asked for the
     * next page, once, until loadMoreComplete(), loadMoreEnd() or loadMoreFail() is called.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, @Nullable RecyclerView recyclerView) {
        int oldCount = getLoadMoreViewCount();
        mRequestLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoadMoreEnable = true;
        mNextLoadEnable = true;
        mLoading = false;
        notifyLoadMoreRowChanged(oldCount);
    }

    /**
     * Turns paging on or off. Turning it on also makes the next page loadable again.
     */
    public void setEnableLoadMore(boolean enable) {
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        if (enable) {
            mNextLoadEnable = true;
            mLoading = false;
            mLoadMoreView.setLoadMoreEndGone(false);
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyLoadMoreRowChanged(oldCount);
    }

    /** Shows the load-more row, ready to ask for the next page. */
    public void loadMoreShow() {
        setEnableLoadMore(true);
    }

    /** The page came; the next one can be asked for. */
    public void loadMoreComplete() {
        if (0 == getLoadMoreViewCount()) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /**
     * There are no more pages.
     *
     * @param gone hide the load-more row instead of saying there is no more
     */
    public void loadMoreEnd(boolean gone) {
        if (0 == getLoadMoreViewCount()) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        mLoadMoreView.setLoadMoreEndGone(gone);
        if (gone) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /** The page failed; a tap on the load-more row asks again. */
    public void loadMoreFail() {
        if (0 == getLoadMoreViewCount()) {
            return;
        }
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * Turns paging off when the items do not fill the list, so a short list never asks for more.
     * Needs the RecyclerView given to setOnLoadMoreListener, with a LinearLayoutManager.
     */
    public void disableLoadMoreIfNotFullPage() {
        if (null == mRecyclerView || !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        final boolean wasEnabled = mLoadMoreEnable;
        setEnableLoadMore(false);
        if (!wasEnabled) {
            return;
        }
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.post(() -> {
            boolean fullPage = layoutManager.findLastCompletelyVisibleItemPosition() + 1 != getItemCount()
                    || 0 != layoutManager.findFirstCompletelyVisibleItemPosition();
            if (fullPage) {
                setEnableLoadMore(true);
            }
        });
    }

    private int getLoadMoreViewCount() {
        if (null == mRequestLoadMoreListener || !mLoadMoreEnable) {
            return 0;
        }
        if (!mNextLoadEnable && mLoadMoreView.isLoadEndGone()) {
            return 0;
        }
        return mData.isEmpty() ? 0 : 1;
    }

    private int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    private void notifyLoadMoreRowChanged(int oldCount) {
        int newCount = getLoadMoreViewCount();
        if (1 == oldCount && 0 == newCount) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (0 == oldCount && 1 == newCount) {
            notifyItemInserted(getLoadMoreViewPosition());
        } else if (1 == newCount) {
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    private void autoLoadMore(int position) {
        if (0 == getLoadMoreViewCount() || position < getItemCount() - 1) {
            return;
        }
        if (LoadMoreView.STATUS_DEFAULT != mLoadMoreView.getLoadMoreStatus()) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        if (!mLoading) {
            mLoading = true;
            // Posted: the listener may update the adapter, which must not happen during a layout.
            Runnable request = () -> mRequestLoadMoreListener.onLoadMoreRequested();
            if (null != mRecyclerView) {
                mRecyclerView.post(request);
            } else {
                new Handler(Looper.getMainLooper()).post(request);
            }
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        int dataPosition = position - headerCount;
        if (dataPosition < mData.size()) {
            return super.getItemViewType(dataPosition);
        }
        return LOADING_VIEW;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);

        VH holder;
        if (HEADER_VIEW == viewType) {
            if (mHeaderLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderLayout.getParent()).removeView(mHeaderLayout);
            }
            holder = createBaseViewHolder(mHeaderLayout);
        } else if (LOADING_VIEW == viewType) {
            holder = createBaseViewHolder(mLayoutInflater.inflate(mLoadMoreView.getLayoutId(), parent, false));
            holder.itemView.setOnClickListener(v -> {
                if (LoadMoreView.STATUS_FAIL == mLoadMoreView.getLoadMoreStatus()) {
                    mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                    notifyItemChanged(getLoadMoreViewPosition());
                }
            });
        } else {
            holder = onCreateDefViewHolder(parent, viewType);
        }
        holder.mAdapter = this;
        return holder;
    }

    /**
     * Makes the holder of an item row; by default inflates the layout given to the constructor.
     */
    protected VH onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
    }

    /**
     * Builds VH (a nested or an inner class) from its (View) constructor; a plain BaseViewHolder
     * when VH cannot be found or built for this view.
     */
    @SuppressWarnings("unchecked")
    protected VH createBaseViewHolder(View view) {
        Class<?> holderClass = null;
        Class<?> temp = getClass();
        while (null == holderClass && null != temp) {
            holderClass = getHolderClass(temp);
            temp = temp.getSuperclass();
        }
        VH holder = null == holderClass ? null : newHolder(holderClass, view);
        return null != holder ? holder : (VH) new BaseViewHolder(view);
    }

    private static Class<?> getHolderClass(Class<?> adapterClass) {
        Type type = adapterClass.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
            Class<?> candidate = null;
            if (argument instanceof Class) {
                candidate = (Class<?>) argument;
            } else if (argument instanceof ParameterizedType && ((ParameterizedType) argument).getRawType() instanceof Class) {
                candidate = (Class<?>) ((ParameterizedType) argument).getRawType();
            }
            if (null != candidate && BaseViewHolder.class.isAssignableFrom(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private VH newHolder(Class<?> holderClass, View view) {
        try {
            Constructor<?> constructor;
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                constructor = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                constructor.setAccessible(true);
                return (VH) constructor.newInstance(this, view);
            }
            constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (VH) constructor.newInstance(view);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // e.g. a holder that casts its view to a row type it is not
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.mAdapter = this;
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                break;
            case LOADING_VIEW:
                mLoadMoreView.convert(holder);
                break;
            default:
                if (null != mOnItemClickListener) {
                    holder.itemView.setOnClickListener(v -> {
                        int adapterPosition = holder.getAdapterPosition();
                        if (RecyclerView.NO_POSITION != adapterPosition && null != mOnItemClickListener) {
                            mOnItemClickListener.onItemClick(this, v, adapterPosition - getHeaderLayoutCount());
                        }
                    });
                }
                convert(holder, mData.get(position - getHeaderLayoutCount()));
                break;
        }
    }
}

/*
 * Shows a list of bing rooms. The list is filtered first by a top tab (all, new or starred) and
 * then, on the all and starred tabs, by a sent or received sub-filter that is remembered for each
 * tab in a map. Tab clicks, the filter popup and local broadcasts all lead to refreshBingRoomList.
 * That method asks BingManager for rooms matching the current tab and sub-filter, refills the list
 * the adapter reads and notifies the adapter. Paging back in time runs only on the all tab with
 * the all sub-filter: onLoadMoreRequested keeps a timestamp cursor, asks BingLoadMoreService for
 * older bings and decides from the returned batch whether to stop. The broadcast receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter;
import com.velbevan.workplus.ui.component.recyclerview.listener.OnItemClickListener;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.bing.adapter.BingListAdapter;
import com.selnotro.atwork.modules.bing.component.SendOrReceiveFilterPopup;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.model.BingSecondFilter;
import com.selnotro.atwork.modules.bing.model.BingTopFilter;
import com.selnotro.atwork.modules.bing.service.BingLoadMoreService;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.modules.chat.service.ChatService;
import com.selnotro.atwork.support.BackHandledFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Acts as its own pull-to-refresh and load-more listener. Pull-to-refresh is switched off in
 * initUI, so onRefresh is left empty.
 */
public class BingListFragment extends BackHandledFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Local broadcast actions. The adapter action only redraws rows from the current list, while
     * the totally action queries BingManager again without scrolling.
     */
    public static final String ACTION_REFRESH_UI_ADAPTER = "ACTION_REFRESH_UI_ADAPTER";
    public static final String ACTION_REFRESH_UI_TOTALLY = "ACTION_REFRESH_UI_TOTALLY";

    /**
     * Argument key. When it is true, the screen opens on the NEW tab instead of ALL.
     */
    public static final String DATA_BING_HAS_UNREAD = "DATA_BING_HAS_UNREAD";


    private View mVFakeStatusBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mIvBack;
    private TextView mTvTitle;

    private ImageView mIvStartBing;
    private ImageView mIvSearchBing;

    private TextView mTvSelectAll;
    private TextView mTvSelectNewBing;
    private TextView mTvSelectStar;
    private RelativeLayout mRlFilter;
    private TextView mTvFilter;

    private RecyclerView mRvBingList;

    /**
     * Backing list shared with the adapter and the item click listener. It is cleared and refilled
     * in place on each query, so click positions index the same rows the adapter shows.
     */
    private List<BingRoom> mBingRoomList = new ArrayList<>();

    /**
     * Remembers the sub-filter for each top tab, so switching away and back restores the earlier
     * choice. Entries are added when a tab is first selected or when the popup picks a value.
     */
    private HashMap<BingTopFilter, BingSecondFilter> mFilterHashMap = new HashMap<>();

    private BingTopFilter mCurrentBingTopFilter = BingTopFilter.ALL;

    private BingListAdapter mBingListAdapter;

    /**
     * Paging cursor, where -1 means not yet seeded. The first load-more seeds it from the last
     * row's time, and each later successful batch moves it to that batch's smallest deliveryTime.
     */
    private long mRealFirstTimestamp = -1;
    private ProgressDialogHelper mProgressDialogHelper;
    private View mVWatermark;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_REFRESH_UI_ADAPTER.equals(action)) {
                refreshAdapterLightly();

            } else if (ACTION_REFRESH_UI_TOTALLY.equals(action)) {
                refreshBingRoomList(false);
            }
        }
    };

    /**
     * Set to false once a load-more batch signals the end of paging.
     */
    private boolean mRemoteHasMore = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered once for the fragment's whole life and paired with unregisterBroadcast in
        // onDestroy.
        registerBroadcast();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bing_list, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerListener();

        // initData runs after initUI and registerListener because it builds the adapter on
        // mRvBingList and styles the selected tab, which both need the found views.
        initUI();

        initData();

        BingHelper.setWaterMark(getActivity(), mVWatermark);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterBroadcast();
    }

    @Override
    protected void findViews(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mIvBack = (ImageView) view.findViewById(R.id.title_bar_common_back);
        mTvTitle = (TextView) view.findViewById(R.id.title_bar_common_title);
        mVFakeStatusBar = view.findViewById(R.id.v_fake_statusbar);


        mIvStartBing = (ImageView) view.findViewById(R.id.iv_bing_start);
        mIvSearchBing = (ImageView) view.findViewById(R.id.iv_bing_search);


        mTvSelectAll = (TextView) view.findViewById(R.id.tv_select_all);
        mTvSelectNewBing = (TextView) view.findViewById(R.id.tv_select_new_bing);
        mTvSelectStar = (TextView) view.findViewById(R.id.tv_select_star);
        mRlFilter = (RelativeLayout) view.findViewById(R.id.rl_filter);

        mRvBingList = view.findViewById(R.id.rv_bing_list);

        mTvFilter = view.findViewById(R.id.tv_filter);

        mVWatermark = view.findViewById(R.id.v_mask_layer);

        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
    }

    @Override
    protected View getFakeStatusBar() {
        return null;
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // getBoolean gives false when the key is missing, so ALL stays the starting tab.
            boolean hasUnread = bundle.getBoolean(DATA_BING_HAS_UNREAD);

            if (hasUnread) {
                mCurrentBingTopFilter = BingTopFilter.NEW;
            }
        }

        // Seeds the sub-filter for the starting tab before the first query reads it. The tab
        // refresh calls below only fill a missing entry, so this ALL is kept.
        mFilterHashMap.put(mCurrentBingTopFilter, BingSecondFilter.ALL);

        initAdapter();

        // Load-more is enabled only for ALL with sub-filter ALL. For example, opening with unread
        // bings picks NEW, cannotLoad returns true, and paging stays off.
        checkEnableLoadMore();

        refreshBingRoomList(false);
        // bings and replies sent meanwhile come, and the list refreshes
        ChatService.syncMessagesOnBackground(getActivity().getApplicationContext());

        // These calls set mCurrentBingTopFilter to the value it already holds here, so the query
        // started above matches the tab that gets highlighted.
        if (BingTopFilter.NEW == mCurrentBingTopFilter) {
            refreshSelectNewBingUI();

        } else if (BingTopFilter.STAR == mCurrentBingTopFilter) {
            refreshSelectStarUI();

        } else if (BingTopFilter.ALL == mCurrentBingTopFilter) {
            refreshSelectAllUI();
        }
    }

    private void initAdapter() {
        mBingListAdapter = new BingListAdapter(getActivity(), mBingRoomList);
        mBingListAdapter.setOnLoadMoreListener(this, mRvBingList);

        LinearLayoutManager linearLayoutMgr = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRvBingList.setLayoutManager(linearLayoutMgr);

        mRvBingList.setAdapter(mBingListAdapter);
        mRvBingList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mBingRoomList directly, which works because the adapter
                // holds this same list object.
                BingRoom bingRoom = mBingRoomList.get(position);

                Intent intent = BingDetailActivity.getIntent(getActivity(), bingRoom.mBingId);
                startActivity(intent);
            }
        });
    }

    private void refreshBingRoomList(boolean needScrollToTop) {
        // The progress dialog appears only when BingManager has nothing cached. With cached rooms,
        // the list is replaced without a blocking spinner.
        if (!BingManager.getInstance().hasBingRoomInMemory()) {
            mProgressDialogHelper.show();
        }

        // The sub-filter is read from the map under the current tab. Callers therefore set the tab
        // first, so the query matches the highlighted UI.
        BingManager.getInstance().queryBingRoomList(getActivity(), mCurrentBingTopFilter, mFilterHashMap.get(mCurrentBingTopFilter), (bingRoomList) -> {
            // Clearing and refilling keeps the same list object that the adapter and the click
            // listener hold.
            mBingRoomList.clear();
            mBingRoomList.addAll(bingRoomList);

            mBingListAdapter.setBingRoomList(mBingRoomList);
            // Called after every replace so that a list shorter than one screen does not keep
            // firing load-more on its own.
            mBingListAdapter.disableLoadMoreIfNotFullPage();
            refreshAdapterLightly();

            if (needScrollToTop) {
                mRvBingList.scrollToPosition(0);
            }

            mProgressDialogHelper.dismiss();

            BingManager.getInstance().calibrateExpiredBingRoom();
        });

    }

    private void checkEnableLoadMore() {
        // Only the ALL tab with a missing or ALL sub-filter can page. Every other combination,
        // including any NEW or STAR state, disables load-more.
        if (cannotLoad()) {
            mBingListAdapter.setEnableLoadMore(false);

        } else {
            mBingListAdapter.setEnableLoadMore(true);
        }
    }

    /**
     * 几乎实时, 轻量刷新列表
     */
    private void refreshAdapterLightly() {
        mBingListAdapter.notifyDataSetChanged();
    }

    private void initUI() {
        mTvTitle.setText(R.string.message_bing);

        // Pull-to-refresh is disabled. Refreshes come only from tab clicks, the filter popup and
        // broadcasts.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void registerListener() {
        mIvStartBing.setOnClickListener((v) -> {
            Intent intent = NewBingActivity.getIntent(getActivity(), new BingSourceInfo(SourceType.USER), null);
            startActivity(intent);
        });

        mIvSearchBing.setOnClickListener((v) -> {
            BingSearchFragment bingSearchFragment = new BingSearchFragment();
            bingSearchFragment.show(getChildFragmentManager(), "bingSearch");

        });

        mIvBack.setOnClickListener((v) -> onBackPressed());

        // Each tab click first restyles the tab and sets mCurrentBingTopFilter, then recomputes
        // load-more and queries, because both of those read the new tab.
        mTvSelectAll.setOnClickListener((v) -> {
            refreshSelectAllUI();
            checkEnableLoadMore();
            refreshBingRoomList(false);
        });

        mTvSelectNewBing.setOnClickListener((v) -> {
            refreshSelectNewBingUI();
            checkEnableLoadMore();
            refreshBingRoomList(false);
        });

        mTvSelectStar.setOnClickListener((v) -> {
            refreshSelectStarUI();
            checkEnableLoadMore();
            refreshBingRoomList(false);
        });

        // The popup opens showing the current tab's sub-filter. Positions 0, 1 and 2 map to ALL,
        // SEND and RECEIVE, and any other position falls back to ALL.
        mRlFilter.setOnClickListener((v) -> {
            SendOrReceiveFilterPopup sendOrReceiveFilterPopup = new SendOrReceiveFilterPopup(getActivity());
            BingSecondFilter bingSecondFilter = mFilterHashMap.get(mCurrentBingTopFilter);
            sendOrReceiveFilterPopup.setFilterMode(bingSecondFilter);
            sendOrReceiveFilterPopup.setPopItemOnClickListener((title, pos) -> {
                BingSecondFilter bingSecondFilterSelected = BingSecondFilter.ALL;
                if (pos == 0) {
                    bingSecondFilterSelected = BingSecondFilter.ALL;

                } else if (1 == pos) {
                    bingSecondFilterSelected = BingSecondFilter.SEND;

                } else if (2 == pos) {
                    bingSecondFilterSelected = BingSecondFilter.RECEIVE;
                }

                // Stored under the current tab only. NEW never gets an entry from here because its
                // filter bar is hidden.
                mFilterHashMap.put(mCurrentBingTopFilter, bingSecondFilterSelected);

                refreshTvFilterUI(bingSecondFilterSelected);
                checkEnableLoadMore();
                // Unlike tab clicks, a sub-filter change scrolls back to the top of the list.
                refreshBingRoomList(true);
            });
            sendOrReceiveFilterPopup.pop(mRlFilter);
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMoreRequested() {
        // With the cursor unset, the time of the last row in the list seeds it.
        if (-1 == mRealFirstTimestamp) {
            mRealFirstTimestamp = mBingRoomList.get(mBingRoomList.size() - 1).mTime;

        }

        // Captures the cursor before the request, so shouldStopLoadMore compares the batch with
        // the time that was actually requested even after the cursor moves.
        long loadTime = mRealFirstTimestamp;

        BingLoadMoreService.getInstance().loadMoreBing(loadTime, (loadMoreResult) -> {
            // On failure the cursor is left as it was, so the next attempt asks from the same
            // time.
            if (!loadMoreResult.mSuccess) {
                mBingListAdapter.loadMoreFail();
                return;
            }

            // Moves the cursor to the smallest deliveryTime in the batch. For example, if a batch
            // holds times 900, 750 and 820, the next request starts from 750. minByOrNull returns null
            // for an empty batch, and then the cursor stays where it was.
            BingPostMessage firstBingRoom = CollectionsKt.minByOrNull(loadMoreResult.mLoadMoreBingResult.values(), (bingPostMessage) -> {
                return bingPostMessage.deliveryTime;
            });

            if (null != firstBingRoom) {
                mRealFirstTimestamp = firstBingRoom.deliveryTime;
            }

            // For example, asking from 750 and getting back one bing with deliveryTime 750 returns
            // only the boundary item, so paging ends. An empty batch ends paging too.
            if (shouldStopLoadMore(loadTime, loadMoreResult)) {
                // loadMoreEnd(true) stops paging without showing an end footer, and load-more is
                // also disabled, so scrolling does not restart it.
                mBingListAdapter.loadMoreEnd(true);
                mBingListAdapter.setEnableLoadMore(false);

                LogUtil.e("load more bing   -> " + loadMoreResult.mLoadMoreBingResult.size());
                mRemoteHasMore = false;

            } else {
                // Resets the footer so that further scrolling can request the next batch.
                mBingListAdapter.loadMoreComplete();
            }

        });
    }

    private boolean shouldStopLoadMore(long loadTime, BingLoadMoreService.LoadMoreResult loadMoreResult) {
        if (loadMoreResult.mLoadMoreBingResult.size() == 0) {
            return true;
        }

        // A single bing whose time equals the requested time is the item the cursor already points
        // at, so it counts as no new data. A batch of two or more, or one bing with another time,
        // keeps paging going.
        if (1 == loadMoreResult.mLoadMoreBingResult.size()) {
            for (BingPostMessage bingPostMessage : loadMoreResult.mLoadMoreBingResult.values()) {
                if (loadTime == bingPostMessage.deliveryTime) {
                    return  true;
                }
            }
        }

        return false;
    }

    private boolean cannotLoad() {
        if (BingTopFilter.ALL == mCurrentBingTopFilter) {
            BingSecondFilter bingSecondFilter = mFilterHashMap.get(mCurrentBingTopFilter);

            if (null == bingSecondFilter || BingSecondFilter.ALL == bingSecondFilter) {
                return false;

            }
        }

        return true;
    }

    private void refreshSelectStarUI() {
        mCurrentBingTopFilter = BingTopFilter.STAR;
        // Passing 0 to setBackgroundResource removes the background, so only the selected tab
        // keeps the highlight shape.
        mTvSelectAll.setBackgroundResource(0);
        mTvSelectNewBing.setBackgroundResource(0);
        mTvSelectStar.setBackgroundResource(R.drawable.shape_bing_list_select_bar_item_bg);

        mTvSelectAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black));
        mTvSelectNewBing.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black));
        mTvSelectStar.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mRlFilter.setVisibility(View.VISIBLE);

        // Creates STAR's sub-filter on its first visit, so the map entry and the filter label
        // always agree.
        BingSecondFilter bingSecondFilter = mFilterHashMap.get(BingTopFilter.STAR);
        if (null == bingSecondFilter) {
            bingSecondFilter = BingSecondFilter.ALL;
            mFilterHashMap.put(BingTopFilter.STAR, bingSecondFilter);
        }

        refreshTvFilterUI(bingSecondFilter);
    }

    private void refreshSelectNewBingUI() {
        mCurrentBingTopFilter = BingTopFilter.NEW;
        mTvSelectAll.setBackgroundResource(0);
        mTvSelectNewBing.setBackgroundResource(R.drawable.shape_bing_list_select_bar_item_bg);
        mTvSelectStar.setBackgroundResource(0);

        mTvSelectAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black));
        mTvSelectNewBing.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mTvSelectStar.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black));
        // The NEW tab hides the sub-filter bar and, under cannotLoad, never pages.
        mRlFilter.setVisibility(View.GONE);
    }

    private void refreshSelectAllUI() {
        mCurrentBingTopFilter = BingTopFilter.ALL;

        mTvSelectAll.setBackgroundResource(R.drawable.shape_bing_list_select_bar_item_bg);
        mTvSelectNewBing.setBackgroundResource(0);
        mTvSelectStar.setBackgroundResource(0);

        mTvSelectAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mTvSelectNewBing.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black));
        mTvSelectStar.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_black));
        mRlFilter.setVisibility(View.VISIBLE);

        // Same lazy default as the STAR tab. The entry seeded in initData is kept when ALL was the
        // starting tab.
        BingSecondFilter bingSecondFilter = mFilterHashMap.get(BingTopFilter.ALL);
        if (null == bingSecondFilter) {
            bingSecondFilter = BingSecondFilter.ALL;
            mFilterHashMap.put(BingTopFilter.ALL, bingSecondFilter);
        }

        refreshTvFilterUI(bingSecondFilter);
    }

    /**
     * A null value leaves the label text unchanged.
     */
    private void refreshTvFilterUI(BingSecondFilter bingSecondFilter) {
        if (BingSecondFilter.ALL == bingSecondFilter) {
            mTvFilter.setText(R.string.all);

        } else if (BingSecondFilter.SEND == bingSecondFilter) {
            mTvFilter.setText(R.string.from_sending);

        } else if (BingSecondFilter.RECEIVE == bingSecondFilter) {
            mTvFilter.setText(R.string.from_receiving);
        }
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_UI_ADAPTER);
        intentFilter.addAction(ACTION_REFRESH_UI_TOTALLY);

        // Registered with the application-wide LocalBroadcastManager instance, the same one that
        // unregisterBroadcast later uses.
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }
}

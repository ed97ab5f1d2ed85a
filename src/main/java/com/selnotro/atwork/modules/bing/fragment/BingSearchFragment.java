/*
 * Runs a keyword search over bing messages in a full-screen dialog, in two parallel queries:
 * messages whose content matches, and contacts who match together with their bing items. Each text
 * change takes a new mSearchId and posts a SearchRunnable 800 ms later. The runnable and every
 * query callback drop out if the id has changed, so only the latest input's results reach the
 * adapter. mResultMap records each query's outcome (null pending, true or false) to decide when to
 * show the no-result view. Tapping a bing opens its detail, tapping a contact loads that contact's
 * bings in place, and Back reverts them. A local broadcast sent before leaving keeps onResume from
 * raising the keyboard again.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BasicDialogFragment;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.selnotro.atwork.modules.contact.adapter.BingSearchListAdapter;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.theme.manager.SkinMaster;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BingSearchFragment extends BasicDialogFragment implements DialogInterface.OnKeyListener {
    private static final String TAG = BingSearchFragment.class.getSimpleName();

    private ImageView mIvBack;
    private ListView mSearchListView;
    private BingSearchListAdapter mBingSearchListAdapter;
    private EditText mSearchEditText;
    private ImageView mCancelView;
    private TextView mTvNoResult;
    private ImageView mImgNoResult;

    private String mSearchId;
    private ProgressDialogHelper mProgressDialogHelper;
    /**
     * Rough "keyboard is up" flag: set from the layout height check, forced true on each search,
     * cleared when the list is touched. onKey reads it to decide whether Back belongs to the list.
     */
    private boolean mIsInput;
    private View mLlRoot;
    //避免广播重复接收导致, 输入键盘多次弹出
    private boolean mShouldToastInput = true;

    /**
     * One entry per query type; null means that query has not answered for the current input.
     */
    private Map<SearchContent, Boolean> mResultMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, hence onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
        // Registered here and removed in onDestroy, so the receiver stays active while paused and
        // catches the broadcast sent on the way out to a detail screen.
        registerBroadcast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_search, container, false);
        mLlRoot = v.findViewById(R.id.ll_root);

        mIvBack = (ImageView) v.findViewById(R.id.title_bar_chat_search_back);
        mSearchListView = (ListView) v.findViewById(R.id.search_list_view);
        mSearchEditText = (EditText) v.findViewById(R.id.title_bar_chat_search_key);
        mCancelView = (ImageView) v.findViewById(R.id.title_bar_chat_search_cancel);
        mTvNoResult = (TextView) v.findViewById(R.id.tv_no_result);
        mImgNoResult = (ImageView) v.findViewById(R.id.img_no_result);


        mSearchEditText.setHint(R.string.action_search);
        mSearchListView.setDivider(null);

        mProgressDialogHelper = new ProgressDialogHelper(getActivity());

        // Back key events go to onKey so a contact's expanded bing list can be reverted instead of
        // closing the dialog.
        getDialog().setOnKeyListener(this);

        SkinMaster.getInstance().changeTheme((ViewGroup) v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Semi-transparent until the first non-empty search switches the window to white; clearing
        // the text does not switch it back.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);
        initData();
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag suppresses the keyboard only once and is reset straight away. Example: tapping
        // a bing sends the broadcast and sets it false; on return no keyboard appears, and the
        // flag is true again for the next resume.
        if (mShouldToastInput) {
            toastInput();
        }
        mShouldToastInput = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isAdded()) {
            AtworkUtil.hideInput(getActivity(), mSearchEditText);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unRegisterBroadcast();
    }

    private void initData(){
        mBingSearchListAdapter = new BingSearchListAdapter(getActivity());
        mSearchListView.setAdapter(mBingSearchListAdapter);

        initResultMap();
        registerListener();
    }

    private void initResultMap() {
        mResultMap.put(SearchContent.SEARCH_BING, null);
        mResultMap.put(SearchContent.SEARCH_CONTACT_WITH_BING, null);
    }

    private void registerListener() {
        // Height not visible in the window frame is read as the keyboard. Example: root 1920 and
        // visible frame 1100 gives 820, above 100, so mIsInput is true.
        mLlRoot.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            mLlRoot.getWindowVisibleDisplayFrame(r);
            int screenHeight = mLlRoot.getRootView().getHeight();
            int heightDifference = screenHeight - (r.bottom - r.top);

            mIsInput = heightDifference > 100;
        });

        mSearchListView.setOnTouchListener((v, event) -> {
            // Returns false so the touch still scrolls and clicks the list after hiding the
            // keyboard.
            if (mIsInput) {
                AtworkUtil.hideInput(getActivity(), mSearchEditText);
                mIsInput = false;
            }
            return false;
        });

        mSearchListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {

            ShowListItem listItem = (ShowListItem) mBingSearchListAdapter.getItem(position);

            if (listItem instanceof SearchBingItem) {
                SearchBingItem searchBingItem = (SearchBingItem) listItem;
                Intent intent = BingDetailActivity.getIntent(getActivity(), searchBingItem.getBingId());
                startActivity(intent);

            } else if(listItem instanceof BingWithContactSearch) {
                BingWithContactSearch bingSearchByFrom = (BingWithContactSearch) listItem;

                mProgressDialogHelper.show();
                // A fresh id also makes any pending keyword runnable or its callbacks drop out.
                mSearchId = UUID.randomUUID().toString();
                BingDaoService.getInstance().queryBingMessages(getActivity(), mSearchId, bingSearchByFrom.getId(), (key, bingItemList) -> {
                    // Dismissed before the id check, so the progress dialog closes even when the
                    // result is discarded.
                    mProgressDialogHelper.dismiss();

                    if (!key.equals(mSearchId)) {
                        return;
                    }

                    mBingSearchListAdapter.setBingReplyByFromItems(bingSearchByFrom, bingItemList);
                });
                // Results load in place and no activity opens, so the keyboard flag is left alone.
                return;

            }

            //通知返回时不再弹出输入法
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_handle_toast_input"));
        });

        mCancelView.setOnClickListener((View view) -> {
            // Clearing the text fires afterTextChanged, which runs the empty-input branch of
            // search and resets the views.
            mSearchEditText.setText("");
            mBingSearchListAdapter.clear();
        });

        mSearchEditText.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable input) {
                search(input);
            }
        });

        mIvBack.setOnClickListener(v -> cancelFragment());
    }

    private void registerBroadcast() {
        // Registered on the application context, so the receiver's lifetime follows onCreate and
        // onDestroy only.
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).registerReceiver(mBroadcastReceiver, new IntentFilter("action_handle_toast_input"));
    }


    private void unRegisterBroadcast() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mShouldToastInput = false;
        }
    };


    private void search(Editable input) {
        // The new id makes every earlier SearchRunnable and in-flight callback discard itself.
        mSearchId = UUID.randomUUID().toString();
        mIsInput = true;

        // Both queries become pending again, so isAllSearchNoResult cannot see stale answers.
        refreshResultMap();

        // Empty input clears the list, hides the cancel button and the no-result view, and posts
        // no search.
        if (StringUtils.isEmpty(input.toString())) {
            mBingSearchListAdapter.clear();
            mSearchListView.setVisibility(View.VISIBLE);
            mCancelView.setVisibility(View.GONE);
            mTvNoResult.setVisibility(View.GONE);
            mImgNoResult.setVisibility(View.GONE);

            return;
        }

        mCancelView.setVisibility(View.VISIBLE);

        getDialog().getWindow().setBackgroundDrawableResource(R.color.white);
        // Debounce: the Handler posts on the calling thread's looper. Example: typing "a" then "b"
        // within 800 ms posts two runnables; the first finds the id changed and returns, only "ab"
        // is searched.
        new Handler().postDelayed(new SearchRunnable(mSearchId, input.toString()), 800);
    }

    /**
     * Carries the id and keyword current when posted; run compares the id with mSearchId to detect
     * newer input.
     */
    public class SearchRunnable implements Runnable {
        private String tmpSearchId;
        private String searchKeyValue;

        public SearchRunnable(String searchId, String searchKeyValue) {
            this.tmpSearchId = searchId;
            this.searchKeyValue = searchKeyValue;
        }

        @Override
        public void run() {

            if (!tmpSearchId.equals(mSearchId)) {
                return;
            }

            // Cleared and keyed once before both queries, since their results are appended in
            // whatever order they arrive.
            mBingSearchListAdapter.clear();
            mBingSearchListAdapter.setKey(searchKeyValue);

            searchBingWithContact();

            searchBingMessages();
        }

        /**
         * 查询包含搜索关键字的bing内容
         */
        private void searchBingMessages() {
            BingDaoService.getInstance().searchBingMessages(BaseApplicationLike.baseContext, tmpSearchId, searchKeyValue, (searchKey, searchBingItems) -> {
                if (!tmpSearchId.equals(mSearchId)) {
                    return;
                }

                // Appended rather than replacing, so results from the contact query already shown
                // stay in place.
                mBingSearchListAdapter.addBingItems(searchBingItems);

                handleUiAfterSearch(SearchContent.SEARCH_BING, searchBingItems);

            });
        }

        /**
         * 查询存在发件人和姓名的联系人和发件内容
         */
        private void searchBingWithContact() {
            BingDaoService.getInstance().searchBingWithContact(BaseApplicationLike.baseContext, tmpSearchId, searchKeyValue, (searchKey, bingSearchByFromList) -> {
                if (!tmpSearchId.equals(mSearchId)) {
                    return;
                }

                mBingSearchListAdapter.addContactWithBingItems(bingSearchByFromList);

                handleUiAfterSearch(SearchContent.SEARCH_CONTACT_WITH_BING, bingSearchByFromList);

            });
        }

    }

    /**
     * Delayed 100 ms on the decor view, and the isAdded check skips it if the dialog was dismissed
     * meanwhile.
     */
    private void toastInput() {
        mSearchEditText.setFocusable(true);
        getActivity().getWindow().getDecorView().postDelayed(() -> {
            if (!isAdded()) {
                return;
            }
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputManager) {
                mSearchEditText.requestFocus();
                inputManager.showSoftInput(mSearchEditText, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    private void cancelFragment() {
        AtworkUtil.hideInput(getActivity(), mSearchEditText);

        dismiss();
    }

    public enum SearchContent {
        SEARCH_CONTACT_WITH_BING,
        SEARCH_BING,
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed only when the keyboard is down and a contact's bings are expanded; the
        // list then reverts to the search results. Otherwise false lets the dialog handle Back.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mIsInput && mBingSearchListAdapter.isShowBingSearchByFrom()) {
            mBingSearchListAdapter.revertItems();

            return true;
        }

        return false;
    }

    private void refreshResultMap() {
        // Values are set to null in place, so both keys stay in the map for isAllSearchNoResult.
        Iterator<Map.Entry<SearchContent, Boolean>> iterator = mResultMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<SearchContent, Boolean> entry = iterator.next();
            entry.setValue(null);
        }
    }

    /**
     * True only when every entry is false: a pending null or a true blocks it. Example:
     * {SEARCH_BING false, SEARCH_CONTACT_WITH_BING null} gives false; both false gives true.
     */
    private boolean isAllSearchNoResult() {
        boolean isSearchNoResult = true;

        for (Boolean oneSearchResult : mResultMap.values()) {
            if (null == oneSearchResult || true == oneSearchResult.booleanValue()) {
                isSearchNoResult = false;
                break;
            }
        }

        return isSearchNoResult;
    }

    /**
     * Records this query's outcome, then chooses the views. Results show the list; an empty answer
     * shows the no-result view only if the other query also came back empty. Example: the contact
     * query answers empty while the message query is pending, so nothing changes until that one
     * answers.
     */
    private <V> void handleUiAfterSearch(SearchContent type, List<V> sourceList) {
        mResultMap.put(type, !ListUtil.isEmpty(sourceList));

        if (ListUtil.isEmpty(sourceList) && isAllSearchNoResult()) {
            mTvNoResult.setVisibility(View.VISIBLE);
            mImgNoResult.setVisibility(View.VISIBLE);
            mSearchListView.setVisibility(View.GONE);
        } else if (!ListUtil.isEmpty(sourceList)) {
            mTvNoResult.setVisibility(View.GONE);
            mImgNoResult.setVisibility(View.GONE);
            mSearchListView.setVisibility(View.VISIBLE);
        }
    }

}

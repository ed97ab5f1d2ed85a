/*
 * Shows the user's wallet screen: a header with coin and bonus point balances above a vertical
 * list of wallet functions, each click on which opens a screen. The list is built once from the
 * locally cached wallet account, and on every start a remote query refreshes the balances and the
 * first-position discussion envelope entry. The adapter and the click handler read the same
 * mItemList, so its contents must match what the adapter shows. The discussion envelope and pay
 * password entries first ask WalletService whether a mobile number is bound. If none is bound,
 * they go to the bind mobile screen instead of their target.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.group.activity.SelectDiscussionListActivity;
import com.selnotro.atwork.modules.group.module.DiscussionSelectControlAction;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletPayManagerActivity;
import com.selnotro.atwork.modules.wallet.adapter.MyWalletFunctionAdapter;
import com.selnotro.atwork.modules.wallet.model.MyWalletFunctionItem;
import com.selnotro.atwork.modules.wallet.model.MyWalletFunctionType;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on findViews having set every view field before onViewCreated runs, because onViewCreated
 * and the methods it calls use those fields directly.
 */
public class MyWalletFragment extends BackHandledFragment {

    /**
     * Request code for the discussion picker started in routeSendDiscussionEnvelope;
     * onActivityResult matches it to start the red envelope screen.
     */
    public static int RESULT_DISCUSSIONS_SELECT = 0x1111;

    private RelativeLayout mRlTitleBarInner;
    private ImageView mIvBack;
    private TextView mTvHelpDoc;

    private View mVHeaderWallet;
    private View mRlHeader;
    private TextView mTvCoinBalance;
    private TextView mTvMoneyUnit;
    private TextView mTvBonusPointBalance;
    private TextView mTvCoinBalanceExchange;
    private TextView mTvBonusPointExchange;
    private TextView mTvCoinBalanceLabel;

    private RecyclerView mRvFunctionList;

    private MyWalletFunctionAdapter mMyWalletFunctionAdapter;

    /**
     * This same list object is handed to the adapter and indexed by the click handler, so adding
     * or removing items here changes what the list shows once the adapter is notified.
     */
    private List<MyWalletFunctionItem> mItemList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_wallet, container, false);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The help link stays in its layout default state unless the asset config supplies a help
        // document URL, which the help click also opens.
        if(!StringUtils.isEmpty(AtworkConfig.ASSET_CONFIG.getHelpDoc())) {
            mTvHelpDoc.setVisibility(View.VISIBLE);
        }

        // initAdapter must run before registerListener, which sets the item click listener on the
        // adapter that initAdapter creates.
        adjustHeaderBar();
        initAdapter();
        registerListener();
        StatusBarUtil.setTransparentForImageView(getActivity(), null);

        // Fills the header from the cached account right away; a null account leaves the header
        // untouched until refreshData returns.
        WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(BaseApplicationLike.baseContext);
        refreshUI(walletAccount);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including returns from the screens this fragment opens, so balances
        // and the discussion envelope entry follow the server.
        refreshData();
    }

    private void adjustHeaderBar() {
        //需要将头部内容上移, 避让状态栏
        if(!WorkplusStatusBarHelper.isStatusBarLegal()) {
            // Moves the title bar up by the status bar height, e.g. a top margin of 60 px with a
            // 24 px status bar becomes 36 px.
            RelativeLayout.LayoutParams rlLayoutParams = (RelativeLayout.LayoutParams) mRlTitleBarInner.getLayoutParams();
            rlLayoutParams.setMargins(0, (rlLayoutParams.topMargin - StatusBarUtil.getStatusBarHeight(BaseApplicationLike.baseContext)), 0, 0);
            mRlTitleBarInner.setLayoutParams(rlLayoutParams);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled or failed results are ignored, so only a confirmed discussion selection leads
        // to the envelope screen.
        if(Activity.RESULT_OK != resultCode) {
            return;
        }

        if(RESULT_DISCUSSIONS_SELECT == requestCode) {
            // Reads the chosen discussions under the key the picker returns them with and passes
            // the whole list on, so one envelope targets several discussions.
            List<Discussion> discussionSelectedList = data.getParcelableArrayListExtra("DATA_DISCUSSION_LIST");

            Intent giveRedEnvelopeIntent = GiveRedEnvelopeActivity.getMultiDiscussionsIntent(getActivity(), discussionSelectedList);
            startActivity(giveRedEnvelopeIntent);
        }
    }

    @Override
    protected void findViews(View v) {
        mRlTitleBarInner = (RelativeLayout) v.findViewById(R.id.rl_title_bar_inner);
        mIvBack = (ImageView) v.findViewById(R.id.title_bar_common_back);
        mTvHelpDoc = (TextView) v.findViewById(R.id.tv_help_doc);

        mRvFunctionList = (RecyclerView) v.findViewById(R.id.rv_wallet_functions);
        findHeader();
    }


    private void findHeader() {
        // The header is inflated with no parent because the adapter attaches it as a header view
        // in initAdapter.
        mVHeaderWallet = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_my_wallet, null);

        mRlHeader = mVHeaderWallet.findViewById(R.id.rl_wallet_header);

        mTvCoinBalance = (TextView) mVHeaderWallet.findViewById(R.id.tv_coin_balance);
        mTvMoneyUnit = (TextView) mVHeaderWallet.findViewById(R.id.tv_unit);
        mTvBonusPointBalance = (TextView) mVHeaderWallet.findViewById(R.id.tv_bonus_point_balance);
        mTvCoinBalanceExchange = (TextView) mVHeaderWallet.findViewById(R.id.tv_exchange_coin);
        mTvBonusPointExchange = (TextView) mVHeaderWallet.findViewById(R.id.tv_exchange_bonus_point);
        mTvCoinBalanceLabel = (TextView) mVHeaderWallet.findViewById(R.id.tv_coin_balance_label);
    }

    private void registerListener() {
        // The back arrow uses the same path as the back key: it finishes the host activity.
        mIvBack.setOnClickListener(v -> onBackPressed());

        mTvCoinBalanceExchange.setOnClickListener(v -> {
            //TODO 播币兑换营养金
        });

        mTvBonusPointExchange.setOnClickListener(v -> {
            //TODO 营养金兑换播币
        });

        mTvHelpDoc.setOnClickListener(v -> {
            WebViewControlAction action = WebViewControlAction.newAction().setUrl(AtworkConfig.ASSET_CONFIG.getHelpDoc()).setNeedShare(false);
            startActivity(WebViewActivity.getIntent(getActivity(), action));
        });

        // Maps the clicked item's function type to its screen; types with no case, such as those
        // not added to the list, do nothing.
        mMyWalletFunctionAdapter.setOnItemClickListener((adapter, view, position) -> {
            MyWalletFunctionItem walletFunctionItem = mItemList.get(position);
            switch (walletFunctionItem.mMyWalletFunctionType){
                case DISCUSSION_ENVELOPE:
                    routeSendDiscussionEnvelope();
                    break;

                case MY_ENVELOPE:
                    routeMyEnvelope();
                    break;

                case INCOME_EXPENSES_DETAIL:
                    routeIncomeAndExpenses();
                    break;

                case PAY_PASSWORD_MANAGER:
                    routePayPasswordManger();
                    break;

                default:
                    break;
            }
        });

    }

    private void routePayPasswordManger() {
        // The progress dialog is created only if the service reports slow loading, and onResult
        // dismisses it only when it exists, so a quick answer shows no dialog.
        WalletService.isBindMobile(new WalletService.OnBindMobileResultListener() {
            ProgressDialogHelper progressDialogHelper = null;
            @Override
            public void onResult(boolean isBind) {
                if (null != progressDialogHelper) {
                    progressDialogHelper.dismiss();
                }
                if (isBind) {
                    // With a bound mobile the user goes straight to pay password management.
                    Intent mobileIntent = WalletPayManagerActivity.getIntent(getActivity());
                    startActivity(mobileIntent);
                } else {
                    //绑定手机
                    Intent mobileIntent = WalletBindMobileActivity.getIntent(getActivity(), WalletBindMobileActivity.Action.INIT);
                    startActivity(mobileIntent);
                }

            }

            @Override
            public void onLongLoading() {
                // Kept in the listener's field so that onResult can dismiss the dialog this call
                // shows.
                progressDialogHelper = new ProgressDialogHelper(getActivity());
                progressDialogHelper.show();
            }
        });
    }

    private void routeSendDiscussionEnvelope() {
        WalletService.isBindMobile(new WalletService.OnBindMobileResultListener() {
            ProgressDialogHelper progressDialogHelper = null;
            @Override
            public void onResult(boolean isBind) {
                if(null != progressDialogHelper) {
                    progressDialogHelper.dismiss();
                }
                if(isBind) {

                    DiscussionSelectControlAction action = new DiscussionSelectControlAction();
                    // The same configured limit caps the picker and fills the tip shown when the
                    // user goes over it.
                    action.setMax(AtworkConfig.ASSET_CONFIG.getMaxGiveMultiDiscussionCount());
                    action.setMaxTip(BaseApplicationLike.baseContext.getString(R.string.give_multi_discussion_max, "" + AtworkConfig.ASSET_CONFIG.getMaxGiveMultiDiscussionCount()));
                    action.setViewTitle(getStrings(R.string.select));
                    Intent intent = SelectDiscussionListActivity.getIntent(getActivity(), action);
                    // Started for a result so that onActivityResult can turn the selection into a
                    // multi discussion red envelope.
                    startActivityForResult(intent, RESULT_DISCUSSIONS_SELECT);
                } else {
                    //绑定手机
                    Intent mobileIntent = WalletBindMobileActivity.getIntent(getActivity(), WalletBindMobileActivity.Action.INIT);
                    startActivity(mobileIntent);
                }

            }

            @Override
            public void onLongLoading() {
                progressDialogHelper = new ProgressDialogHelper(getActivity());
                progressDialogHelper.show();
            }
        });
    }

    private void routeMyEnvelope() {
        // Opens a page bundled in the app's assets, with sharing off, so it needs no network to
        // load.
        WebViewControlAction action = WebViewControlAction.newAction()
                .setUrl("file:///android_asset/www/red-envelope/home.html?theme=red_envelope")
                .setNeedShare(false);
        Intent intent = WebViewActivity.getIntent(getActivity(), action);
        startActivity(intent);
    }

    private void routeIncomeAndExpenses() {
        // Same pattern as routeMyEnvelope, opening the bundled income and expense detail page.
        WebViewControlAction action = WebViewControlAction.newAction()
                .setUrl("file:///android_asset/www/red-envelope/detail.html")
                .setNeedShare(false);
        Intent intent = WebViewActivity.getIntent(getActivity(), action);
        startActivity(intent);
    }

    private void initAdapter() {
        List<MyWalletFunctionItem> walletFunctionItemList = getMyWalletFunctionItems();
        // The adapter receives mItemList itself, not a copy made here, which is why later list
        // edits need only notifyDataSetChanged.
        mMyWalletFunctionAdapter = new MyWalletFunctionAdapter(getActivity(), walletFunctionItemList);
        // The balance header sits above the function items in the same RecyclerView.
        mMyWalletFunctionAdapter.addHeaderView(mVHeaderWallet);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRvFunctionList.setLayoutManager(layoutManager);
        mRvFunctionList.setAdapter(mMyWalletFunctionAdapter);
    }

    private List<MyWalletFunctionItem> getMyWalletFunctionItems() {

        WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(BaseApplicationLike.baseContext);


        // Runs before the other items are added, so when mass sending is enabled the discussion
        // envelope entry is inserted at index 0, at the top.
        refreshDiscussionEnvelopeItem(walletAccount);


        //我的红包
        MyWalletFunctionItem myRedEnvelopeItem = MyWalletFunctionItem
                .newInstance()
                .setMyWalletFunctionType(MyWalletFunctionType.MY_ENVELOPE)
                .setTitleResId(R.string.my_red_envelope)
                .setIconId(R.mipmap.icon_my_red_envelope);
        // With mass sending enabled the list ends as discussion envelope, my envelope, income and
        // expenses, pay password (4 items); without it the discussion entry is absent (3 items).
        mItemList.add(myRedEnvelopeItem);

        //营养金排行榜
        MyWalletFunctionItem
                .newInstance()
                .setMyWalletFunctionType(MyWalletFunctionType.TOP_BONUS_POINT_CHAMPION_LIST)
                .setTitleResId(R.string.top_bonus_point_champion_list)
                .setIconId(R.mipmap.icon_top_bonus_point_champion_list);

        //营养金明细
        MyWalletFunctionItem
                .newInstance()
                .setMyWalletFunctionType(MyWalletFunctionType.BONUS_POINT_DETAIL)
                .setTitleResId(R.string.bonus_point_detail)
                .setIconId(R.mipmap.icon_bonus_point_detail);


        //收支明细
        MyWalletFunctionItem incomeAndExpensesDetailItem = MyWalletFunctionItem
                .newInstance()
                .setMyWalletFunctionType(MyWalletFunctionType.INCOME_EXPENSES_DETAIL)
                .setTitleResId(R.string.income_expenses_detail)
                .setIconId(R.mipmap.icon_income_expenses_detail);
        mItemList.add(incomeAndExpensesDetailItem);

        //支付密码管理
        MyWalletFunctionItem payPasswordManagerItem = MyWalletFunctionItem
                .newInstance()
                .setMyWalletFunctionType(MyWalletFunctionType.PAY_PASSWORD_MANAGER)
                .setTitleResId(R.string.pay_password_manager)
                .setIconId(R.mipmap.icon_pay_password_manager);
        mItemList.add(payPasswordManagerItem);

        // Returns the field itself, so the caller shares the list with this fragment.
        return mItemList;
    }

    private void refreshDiscussionEnvelopeItem(WalletAccount walletAccount) {
        // A missing account counts as mass sending disabled, so a user with no cached wallet never
        // sees the discussion envelope entry.
        if(null == walletAccount || !walletAccount.mMassEnabled) {
            //删除讨论组红包 icon
            MyWalletFunctionItem discussionEnvelopeItem = null;
            // Stops at the first discussion envelope item found and removes only that one.
            for(MyWalletFunctionItem item : mItemList) {
                if(MyWalletFunctionType.DISCUSSION_ENVELOPE == item.mMyWalletFunctionType) {
                    discussionEnvelopeItem = item;
                    break;
                }
            }

            if(null != discussionEnvelopeItem) {
                mItemList.remove(discussionEnvelopeItem);
            }
            return;
        }

        //讨论组红包
        MyWalletFunctionItem discussionRedEnvelopeItem = MyWalletFunctionItem
                .newInstance()
                .setMyWalletFunctionType(MyWalletFunctionType.DISCUSSION_ENVELOPE)
                .setTitleResId(R.string.give_red_envelope)
                .setIconId(R.mipmap.icon_discussion_red_envelope);


        //当前没有, 则补充
        if(-1 == mItemList.indexOf(discussionRedEnvelopeItem)) {
            // Added only when indexOf finds no equal item, so repeated refreshes with mass sending
            // enabled rely on the item's equals to avoid inserting duplicates.
            mItemList.add(0, discussionRedEnvelopeItem);
        }
    }


    private void refreshData() {
        // On success the header text and the list entry are both updated from the same fresh
        // account; on failure the shown data stays as it was and the error goes to the shared
        // handler.
        WalletService.queryMyWalletAccountRemote(new BaseNetWorkListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount walletAccount) {
                refreshUI(walletAccount);
                refreshDiscussionEnvelopeItem(walletAccount);
                // Needed because refreshDiscussionEnvelopeItem changes the shared list without
                // telling the adapter.
                mMyWalletFunctionAdapter.notifyDataSetChanged();

            }

            @Override
            public void networkFail(int errorCode, String error) {

                ErrorHandleUtil.handleError(errorCode, error);

            }
        });

    }

    private void refreshUI(WalletAccount walletAccount) {
        // A null account leaves every header field as it was instead of clearing it.
        if(null == walletAccount) {
            return;
        }

        // The coin figure goes through WalletHelper's display formatting, while bonus points are
        // shown as their raw value.
        mTvCoinBalance.setText("" + WalletHelper.getShowFortune(walletAccount.mFortunes));
        mTvMoneyUnit.setText(WalletHelper.getAssetCoinNameCompatible());

        mTvBonusPointBalance.setText("" + walletAccount.mBonusPoints);
        mTvCoinBalanceLabel.setText(getStrings(R.string.coin_balance, ""));
        mTvCoinBalanceExchange.setText(getStrings(R.string.exchange_coin, WalletHelper.getAssetCoinNameCompatible()));
    }


    @Override
    protected boolean onBackPressed() {
        // Finishes the host activity and returns false in every case.
        finish();
        return false;
    }

}

/*
 * Builds and sends a money gift, called a red envelope in the code, to one user, one discussion,
 * or several selected discussions. onViewCreated reads the arguments to fix the source type, mode
 * and split rule, lays out the form, and fetches the wallet account. Text watchers on the count
 * and amount fields recompute the shown total. They enable the give button only within the
 * configured count and amount limits and the wallet balance. The give button checks the
 * per-envelope minimum, asks for a pay password, then sends a single or multi-discussion request,
 * with amounts carried as longs in hundredths.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveMultiDiscussionRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveRedEnvelopeRequestJson;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.component.editText.InputFilterMinMax;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.EditTextUtil;
import com.selnotro.atwork.utils.ErrorHandleUtil;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class GiveRedEnvelopeFragment extends BackHandledFragment {

    /**
     * Character cap for the greeting field; registerListener applies it together with the limit
     * hint string.
     */
    private static final int MAX_CONGRATULATIONS_LENGTH = 40;

    private ScrollView mSvContent;
    private LinearLayout mLlMainContent;
    private RelativeLayout mRlTitleBar;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private LinearLayout mLlSelectRedEnvelopeType;
    private TextView mTvRedEnvelopeRuleTip;
    private RelativeLayout mRlInputGiveCount;
    private RelativeLayout mRlInputMoney;
    private TextView mTvDiscussionMemberCount;
    private TextView mTvLabelGiveRedEnvelopeMoney;
    private TextView mTvNormalRedEnvelopeType;
    private TextView mTvLuckyRedEnvelopeType;
    private TextView mTvInputEnvelopeCountHint;
    private TextView mTvInputEnvelopeMoneyHint;
    private EditText mEtInputEnvelopeMoney;
    private EditText mEtInputEnvelopeCount;
    private EditText mEtInputCongratulations;
    private TextView mTvGiveMoneyUnit;
    private TextView mTvGiveMoneyTotal;
    private TextView mTvGiveRedEnvelope;
    private TextView mTvBalanceArea;
    private TextView mTvLabelGiveUnitMoney;
    private TextView mTvLabelGiveUnitGe;
    private TextView mTvRollbackTip;

    /**
     * Recipient of a normal-mode send, whose id, domain and name go into the request. In normal
     * discussion mode its id is also used to query the member count, so it must be set there.
     */
    private SourceInfo mSourceInfo;
    /**
     * Stays USER unless the arguments say otherwise; if arguments are present but carry no source
     * info, initData sets DISCUSSION.
     */
    private SourceType mSourceType = SourceType.USER;
    /**
     * Decides which request is sent and whether the shown total is multiplied by the number of
     * selected discussions.
     */
    private GiveRedEnvelopeActivity.Mode mMode = GiveRedEnvelopeActivity.Mode.NORMAL;
    /**
     * Read only in MULTI_DISCUSSIONS mode, for the tip count, the shown total and the request
     * body.
     */
    private List<Discussion> mSelectedDiscussionList;

    /**
     * Under EQUIVALENT the typed amount is per envelope; under RANDOM it is the total to split.
     * initData picks the default from the source type.
     */
    private RedEnvelopeRule mRedEnvelopeRule;

    /**
     * Last count and shown total already checked. A limit toast fires only when the new value is
     * larger than these, so edits that stay over a limit without raising the value stay quiet.
     */
    private double mLastInputCount;
    private double mLastInputMoney;

    private ProgressDialogHelper mProgressDialogHelper;
    /**
     * Normal-mode message returned by the server but not yet marked sent; the broadcast receiver
     * closes the screen when its deliveryId shows up.
     */
    private RedEnvelopeChatMessage mRedEnvelopeChatMessageSending;
    /**
     * Null until loaded, and read only through getWalletAccount, which fills it from local storage
     * or returns an empty account.
     */
    private WalletAccount mWalletAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_give_red_envelope, container, false);
        return v;
    }

    /**
     * Order matters: initData must read the arguments before initRefreshUI, whose views depend on
     * the source type, mode and rule. The balance is shown at once from the local account, then
     * updateMyWallet replaces it with the remote one.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerListener();
        registerBroadcast();

        initData();
        initRefreshUI();
        refreshBalanceAreaView();

        updateMyWallet();
    }

    /**
     * Pairs with registerBroadcast so the receiver, registered on the application context, does
     * not outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterBroadcast();
    }

    /**
     * Shows a blocking progress dialog during the query. On failure the error is reported and the
     * balance area is refreshed anyway, which keeps the locally stored or empty account on screen.
     */
    private void updateMyWallet() {
        mProgressDialogHelper.show(false);
        WalletService.queryMyWalletAccountRemote(new BaseNetWorkListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount walletAccount) {
                mProgressDialogHelper.dismiss();
                mWalletAccount = walletAccount;
                refreshBalanceAreaView();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                mProgressDialogHelper.dismiss();
                ErrorHandleUtil.handleError(errorCode, errorMsg);
                refreshBalanceAreaView();
            }
        });
    }

    ///广播start
    private void registerBroadcast() {
        // Listens on the application-wide local broadcast manager for the send-success action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY");
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseContext).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Finishes only when the broadcast's id list holds the deliveryId of the message this fragment
     * is waiting for. Broadcasts for other messages are ignored, and so is any broadcast that
     * arrives before the server reply sets the pending message.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY".equals(action)) {
                List<String> msgIdList = (List<String>) intent.getStringArrayListExtra("DATA_MSG_IDS");
                if (null != mRedEnvelopeChatMessageSending && null != msgIdList && msgIdList.contains(mRedEnvelopeChatMessageSending.deliveryId)) {
                    handlePaySuccessfully();
                }
            }
        }
    };

    ///广播end

    private void refreshBalanceAreaView() {
        // Builds start + body + end and colors only the body, which holds the balance and coin
        // name. Since the string begins with start, startIndex equals start's length: with a
        // 4-character start and a 10-character body, the blue span covers indices 4 to 14.
        String assetName = WalletHelper.getAssetCoinNameCompatible();
        String balanceShow = WalletHelper.getShowFortune(getWalletAccount().mFortunes);

        String str = getStrings(R.string.use_balance_give_body, "", balanceShow, assetName);
        String start = getStrings(R.string.use_balance_give_start);
        String end = getStrings(R.string.use_balance_give_end);
        String whole = start + str + end;
        int startIndex = whole.indexOf(start) + start.length();
        int endIndex = startIndex + str.length();

        SpannableString spannableString = new SpannableString(whole);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.common_blue_bg)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvBalanceArea.setText(spannableString);
    }

    /**
     * Binds every view and creates the progress dialog helper that updateMyWallet and both remote
     * sends show and dismiss.
     */
    @Override
    protected void findViews(View v) {
        mSvContent = (ScrollView) v.findViewById(R.id.sv_content);
        mLlMainContent = (LinearLayout) v.findViewById(R.id.ll_main_content);
        mRlTitleBar = (RelativeLayout) v.findViewById(R.id.v_title_bar_common);
        mIvBack = (ImageView) v.findViewById(R.id.title_bar_common_back);
        mTvTitle = (TextView) v.findViewById(R.id.title_bar_common_title);
        mLlSelectRedEnvelopeType = (LinearLayout) v.findViewById(R.id.ll_select_red_envelope_type);
        mTvRedEnvelopeRuleTip = (TextView) v.findViewById(R.id.tv_red_envelope_rule_tip);
        mRlInputGiveCount = (RelativeLayout) v.findViewById(R.id.rl_input_give_count);
        mRlInputMoney = (RelativeLayout) v.findViewById(R.id.rl_input_money);
        mTvDiscussionMemberCount = (TextView) v.findViewById(R.id.tv_discussion_member_count);
        mTvLabelGiveRedEnvelopeMoney = (TextView) v.findViewById(R.id.tv_label_give_red_envelope_money);
        mTvNormalRedEnvelopeType = (TextView) v.findViewById(R.id.tv_normal_red_envelope_type);
        mTvLuckyRedEnvelopeType = (TextView) v.findViewById(R.id.tv_lucky_red_envelope_type);
        mTvInputEnvelopeCountHint = (TextView) v.findViewById(R.id.tv_input_envelope_count_hint);
        mTvInputEnvelopeMoneyHint = (TextView) v.findViewById(R.id.tv_input_envelope_money_hint);
        mEtInputEnvelopeMoney = (EditText) v.findViewById(R.id.et_input_envelope_money);
        mEtInputEnvelopeCount = (EditText) v.findViewById(R.id.et_input_envelope_count);
        mEtInputCongratulations = (EditText) v.findViewById(R.id.et_input_congratulations);
        mTvGiveMoneyUnit = (TextView) v.findViewById(R.id.tv_give_money_unit);
        mTvGiveMoneyTotal = (TextView) v.findViewById(R.id.tv_give_money);
        mTvGiveRedEnvelope = (TextView) v.findViewById(R.id.tv_give);
        mTvBalanceArea = (TextView) v.findViewById(R.id.tv_balance_area);

        mTvLabelGiveUnitMoney = (TextView) v.findViewById(R.id.tv_label_give_unit_money);
        mTvLabelGiveUnitGe = (TextView) v.findViewById(R.id.tv_label_give_unit_ge);

        mTvRollbackTip = (TextView) v.findViewById(R.id.tv_rollback_tip);

        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
    }

    /**
     * Without a bundle, the defaults USER and NORMAL stay. A bundle with no source info is treated
     * as a discussion; the multi-discussion request takes its recipients from the selected list,
     * not from source info. Discussions start with the random split, single users with the
     * equivalent one.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSourceInfo = bundle.getParcelable("DATA_SOURCE_INFO");
            Serializable serializable = bundle.getSerializable(GiveRedEnvelopeActivity.DATA_MODE);
            // A missing mode entry casts to null and falls back to NORMAL.
            mMode = (GiveRedEnvelopeActivity.Mode) serializable;
            if (null == mMode) {
                mMode = GiveRedEnvelopeActivity.Mode.NORMAL;
            }

            mSelectedDiscussionList = bundle.getParcelableArrayList("DATA_DISCUSSION_LIST");
            if (null != mSourceInfo) {
                mSourceType = mSourceInfo.mSourceType;
            } else {
                mSourceType = SourceType.DISCUSSION;
            }
        }

        if (SourceType.DISCUSSION == mSourceType) {
            mRedEnvelopeRule = RedEnvelopeRule.RANDOM;
        } else {
            mRedEnvelopeRule = RedEnvelopeRule.EQUIVALENT;
        }
    }

    /**
     * Styles the title bar red with a white title and shows the coin name as the amount unit. It
     * then sets the views for source type and rule, places the rollback tip and focuses the first
     * field to fill. On empty fields, the final button refresh leaves the give button disabled.
     */
    private void initRefreshUI() {
        mIvBack.setImageResource(R.mipmap.icon_back_white);
        mRlTitleBar.setBackgroundColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.wallet_light_red));
        mTvTitle.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.white));
        mTvTitle.setText(R.string.give_red_envelope);

        mTvLabelGiveUnitMoney.setText(WalletHelper.getAssetCoinNameCompatible());

        refreshViewBySourceType();
        refreshRedEnvelopeRuleView();
        adjustRollbackTipView();
        initHandleEditTextFocus();
        refreshGiveMoneyBtnStatus();
    }

    private void adjustLabelUnitView() {
        mTvLabelGiveUnitMoney.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int moneyWidth = mTvLabelGiveUnitMoney.getWidth();
                int geWidth = mTvLabelGiveUnitGe.getWidth();

                int width = getMaxWidth(moneyWidth, geWidth);
                mTvLabelGiveUnitGe.setWidth(width);
                mTvLabelGiveUnitMoney.setWidth(width);

                mTvLabelGiveUnitMoney.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    private int getMaxWidth(int width, int width2) {
        if (width > width2) {
            return width;
        }

        return width2;
    }

    /**
     * Discussions start at the count field, single users at the amount field.
     */
    private void initHandleEditTextFocus() {
        if (SourceType.DISCUSSION == mSourceType) {
            mEtInputEnvelopeCount.requestFocus();
        } else if (SourceType.USER == mSourceType) {
            mEtInputEnvelopeMoney.requestFocus();
        }
    }


    /**
     * True when the scroll view's only child is taller than the scroll view itself; with no child
     * it reports false.
     */
    public boolean canScroll() {
        View child = mSvContent.getChildAt(0);
        if (child != null) {
            int childHeight = child.getHeight();
            return mSvContent.getHeight() < childHeight;
        }
        return false;
    }

    /**
     * Runs once, at the first draw after layout. When the form fits the screen, the rollback tip
     * gets a top margin equal to the free space minus its own height and 50dp, pushing it toward
     * the bottom. Example: screen 1920px, content 1100, title bar 150, tip 40 and 50dp as 150px
     * give a 480px margin. A result of zero or less leaves the margin alone.
     */
    private void adjustRollbackTipView() {
        mSvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(!canScroll()) {
                    int screenHeight = ScreenUtils.getScreenHeight(BaseApplicationLike.baseContext);
                    int mainContentHeight = mLlMainContent.getHeight();
                    int titleBarHeight = mRlTitleBar.getHeight();
                    int diff = screenHeight - mainContentHeight - titleBarHeight;

                    diff = diff - ViewUtil.getTextHeight(mTvRollbackTip) - DensityUtil.dip2px(BaseApplicationLike.baseContext, 50);

                    LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)
                            mTvRollbackTip.getLayoutParams();
                    if(diff > 0) {
                        layoutparams.setMargins(0, diff, 0, 0);
                        mTvRollbackTip.setLayoutParams(layoutparams);
                    }

                }
                mTvRollbackTip.setVisibility(View.VISIBLE);


                // Removing the listener keeps the margin from being recomputed on every frame.
                // Returning false skips this frame, so the next pass draws with the new margin.
                mSvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Only discussions show the rule choice, count field and member tip. In normal mode the tip
     * shows the member count from an asynchronous discussion query; in multi mode it shows how
     * many discussions were selected.
     */
    private void refreshViewBySourceType() {
        switch (mSourceType) {
            case DISCUSSION: {
                mLlSelectRedEnvelopeType.setVisibility(View.VISIBLE);
                mTvRedEnvelopeRuleTip.setVisibility(View.VISIBLE);
                mRlInputGiveCount.setVisibility(View.VISIBLE);
                mTvDiscussionMemberCount.setVisibility(View.VISIBLE);
                if (GiveRedEnvelopeActivity.Mode.NORMAL == mMode) {
                    // Reads mSourceInfo, so normal discussion mode depends on the source info
                    // argument being present.
                    DiscussionManager.getInstance().queryDiscussion(BaseApplicationLike.baseContext, mSourceInfo.mSourceId, new DiscussionAsyncNetService.OnQueryDiscussionListener() {
                        @Override
                        public void onSuccess(Discussion discussion) {
                            mTvDiscussionMemberCount.setText(getStrings(R.string.discussion_member_count_tip, discussion.mMemberList.size()));
                        }

                        @Override
                        public void networkFail(int errorCode, String errorMsg) {
                            ErrorHandleUtil.handleBaseError(errorCode, errorMsg);
                        }
                    });
                } else if (GiveRedEnvelopeActivity.Mode.MULTI_DISCUSSIONS == mMode) {
                    mTvDiscussionMemberCount.setText(getStrings(R.string.select_discussion_tip, mSelectedDiscussionList.size()));
                }
                break;
            }

            default: {
                mLlSelectRedEnvelopeType.setVisibility(View.GONE);
                mTvRedEnvelopeRuleTip.setVisibility(View.GONE);
                mRlInputGiveCount.setVisibility(View.GONE);
                mTvDiscussionMemberCount.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * 刷新红包形式视图
     */
    private void refreshRedEnvelopeRuleView() {
        // Highlights the chosen rule's button in red, the other in white, and switches the amount
        // label between the money_per and money_sum strings.
        switch (mRedEnvelopeRule) {
            case EQUIVALENT: {
                mTvRedEnvelopeRuleTip.setText(R.string.give_normal_red_envelope_tip);
                mTvLabelGiveRedEnvelopeMoney.setText(R.string.give_red_envelope_money_per);

                mTvNormalRedEnvelopeType.setBackgroundResource(R.drawable.shape_normal_red_envelope_bg_red);
                mTvNormalRedEnvelopeType.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.white));
                mTvLuckyRedEnvelopeType.setBackgroundResource(R.drawable.shape_lucky_red_envelope_bg_white);
                mTvLuckyRedEnvelopeType.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.wallet_light_red));
                break;
            }

            case RANDOM: {
                mTvRedEnvelopeRuleTip.setText(R.string.give_lucky_red_envelope_tip);
                mTvLabelGiveRedEnvelopeMoney.setText(R.string.give_red_envelope_money_sum);

                mTvNormalRedEnvelopeType.setBackgroundResource(R.drawable.shape_normal_red_envelope_bg_white);
                mTvNormalRedEnvelopeType.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.wallet_light_red));
                mTvLuckyRedEnvelopeType.setBackgroundResource(R.drawable.shape_lucky_red_envelope_bg_red);
                mTvLuckyRedEnvelopeType.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.white));
                break;
            }
        }
    }

    /**
     * Grays the total and its unit while the typed amount is empty or zero; it reads the typed
     * field, not the computed total. The amount watcher has already prefixed a leading dot, so the
     * field holds "0.5" rather than ".5" when Double.valueOf parses it.
     */
    private void refreshMoneyViewStatus() {
        if(StringUtils.isEmpty(mEtInputEnvelopeMoney.getText().toString())) {
            darkenMoneyShowView();
        }  else {
            double money = Double.valueOf(mEtInputEnvelopeMoney.getText().toString());
            if(0 == money) {
                darkenMoneyShowView();
            } else {
                lightenMoneyShowView();
            }
        }
    }

    /**
     * Checks run in order, and the first failure disables the button. For discussions the count
     * must be from 1 to the configured maximum. Then the total must be nonzero, within the
     * configured maximum amount, and covered by the balance. mFortunes is compared with total *
     * 100, so it counts hundredths: a balance of 5000 covers a 50.00 total but not 50.01.
     */
    private void refreshGiveMoneyBtnStatus() {
        try {
            if (SourceType.DISCUSSION == mSourceType) {

                int inputCount = getInputCount();
                if(0 >= inputCount) {
                    disableGiveRedEnvelopeBtn();
                    return;
                }

                if(AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveCount() < inputCount) {
                    disableGiveRedEnvelopeBtn();
                    return;
                }
            }

            // getGiveMoneyShow(false) includes the multi-discussion multiplier, so limits and
            // balance apply to the grand total across all selected discussions.
            double money = Double.valueOf(getGiveMoneyShow(false));
            if(0 == money) {
                disableGiveRedEnvelopeBtn();
                return;
            }

            if(AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveAmount() < money) {
                disableGiveRedEnvelopeBtn();
                return;
            }

            if(getWalletAccount().mFortunes < money * 100) {
                disableGiveRedEnvelopeBtn();
                return;
            }

            enableGiveRedEnvelopeBtn();
        } catch (NumberFormatException e) {
            disableGiveRedEnvelopeBtn();

            e.printStackTrace();
        }
    }

    private void enableGiveRedEnvelopeBtn() {
        mTvGiveRedEnvelope.setAlpha(1f);
        mTvGiveRedEnvelope.setEnabled(true);
    }

    private void disableGiveRedEnvelopeBtn() {
        mTvGiveRedEnvelope.setAlpha(0.5f);
        mTvGiveRedEnvelope.setEnabled(false);
    }

    private void lightenMoneyShowView() {
        mTvGiveMoneyUnit.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.common_text_color));
        mTvGiveMoneyTotal.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.common_text_color));
    }

    private void darkenMoneyShowView() {
        mTvGiveMoneyUnit.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.common_gray_bg));
        mTvGiveMoneyTotal.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.common_gray_bg));
    }

    /**
     * Wires every listener; the handlers read the source type, mode and rule at the moment they
     * run.
     */
    private void registerListener() {
        EditTextUtil.setEditTextMaxCharLengthInput(mEtInputCongratulations, MAX_CONGRATULATIONS_LENGTH, true, getStrings(R.string.red_envelope_congratulations_hint_limit));

        // Any touch on the scroll area hides the keyboard; returning false lets the scroll view
        // still handle the touch.
        mSvContent.setOnTouchListener((View v, MotionEvent event) -> {
            AtworkUtil.hideInput(getActivity());
            return false;
        });

        mIvBack.setOnClickListener(v -> {
            AtworkUtil.hideInput(getActivity());
            onBackPressed();
        });

        // Switching the rule clears count and amount, because the same number means a per-envelope
        // amount under one rule and a total under the other.
        mTvNormalRedEnvelopeType.setOnClickListener(v -> {
            mRedEnvelopeRule = RedEnvelopeRule.EQUIVALENT;

            refreshRedEnvelopeRuleView();
            clearMoneyInput();
        });

        mTvLuckyRedEnvelopeType.setOnClickListener(v -> {
            mRedEnvelopeRule = RedEnvelopeRule.RANDOM;

            refreshRedEnvelopeRuleView();
            clearMoneyInput();
        });

        // Under the equivalent rule the count changes the total, so the total is recomputed from
        // the current amount text. Then the count limit is checked, and if it passes, the balance
        // and amount limits.
        mEtInputEnvelopeCount.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                if (StringUtils.isEmpty(text)) {
                    mTvInputEnvelopeCountHint.setVisibility(View.VISIBLE);
                } else {
                    mTvInputEnvelopeCountHint.setVisibility(View.GONE);
                }

                refreshMoneyInputView(mEtInputEnvelopeMoney.getText().toString());
                checkAndNoticeInput();
            }
        });

        InputFilterMinMax inputFilterMinMax = new InputFilterMinMax(0, Integer.MAX_VALUE);
        mEtInputEnvelopeCount.setFilters(new InputFilter[]{inputFilterMinMax});

        mTvInputEnvelopeCountHint.setOnClickListener(v -> {
            AtworkUtil.showInput(mActivity, mEtInputEnvelopeCount);
        });

        mRlInputGiveCount.setOnClickListener(v -> {
            AtworkUtil.showInput(mActivity, mEtInputEnvelopeCount);
        });

        // Normalizes typed amounts: a leading dot gets a zero, so ".5" becomes "0.5", and digits
        // past two decimals are cut, so "1.234" (dot at 1, three decimals) becomes "1.23". Changed
        // text is written back with this watcher removed, so setText does not re-enter it, and the
        // cursor moves to the end.
        mEtInputEnvelopeMoney.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                LogUtil.e("afterTextChanged -> " + text);
                int i = text.indexOf(".");
                if (i == 0) {
                    text = "0" + text;
                } else if (i > 0) {
                    // keep at most two decimal places
                    if (2 < text.length() - i - 1) {
                        text = text.substring(0, i + 2 + 1);
                    }
                }
                if (!mEtInputEnvelopeMoney.getText().toString().equals(text)) {
                    mEtInputEnvelopeMoney.removeTextChangedListener(this);
                    mEtInputEnvelopeMoney.setText(text);
                    mEtInputEnvelopeMoney.setSelection(text.length());
                    mEtInputEnvelopeMoney.addTextChangedListener(this);
                }

                if (StringUtils.isEmpty(text)) {
                    mTvInputEnvelopeMoneyHint.setVisibility(View.VISIBLE);
                } else {
                    mTvInputEnvelopeMoneyHint.setVisibility(View.GONE);
                }

                refreshMoneyInputView(text);
                checkAndNoticeInputMoneyOver();
            }
        });

        mTvInputEnvelopeMoneyHint.setOnClickListener(v -> {
            AtworkUtil.showInput(mActivity, mEtInputEnvelopeMoney);
        });

        mRlInputMoney.setOnClickListener(v -> {
            AtworkUtil.showInput(mActivity, mEtInputEnvelopeMoney);
        });

        // A per-envelope amount under one hundredth stops the send with a warning dialog before
        // any password is asked.
        mTvGiveRedEnvelope.setOnClickListener(v -> {
            if (checkInputPerMoneyIllegal()) {
                return;
            }

            giveRedEnvelope();
        });
    }

    /**
     * Also refreshes with an empty amount, so the total reads 0.00 and the button is disabled.
     */
    private void clearMoneyInput() {
        mEtInputEnvelopeCount.setText("");
        mEtInputEnvelopeMoney.setText("");
        refreshMoneyInputView("");
    }

    /**
     * Shows the total for the given amount text with the current count, mode and rule, then
     * refreshes the total's color and the button. The amount watcher passes its normalized text
     * here.
     */
    private void refreshMoneyInputView(String text) {
        String moneyText = getGiveMoneyShow(text, false);
        mTvGiveMoneyTotal.setText(moneyText);

        refreshMoneyViewStatus();
        refreshGiveMoneyBtnStatus();
    }

    /**
     * Returns true and warns when the per-envelope amount falls below one hundredth: 5 hundredths
     * across 10 envelopes gives 0 by integer division and is rejected. A single user counts as one
     * envelope. totalMoney comes from getGiveMoney(true), which in multi mode is the amount for
     * one discussion, so the split is checked per discussion.
     */
    private boolean checkInputPerMoneyIllegal() {
        long totalMoney = getGiveMoney(true);
        int num = 0;
        if (SourceType.DISCUSSION == mSourceType) {
            num = getInputCount();
        } else if (SourceType.USER == mSourceType) {
            num = 1;
        }

        if (totalMoney / num < 1L) {
            AtworkAlertDialog atworkAlertDialog = new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE).setContent(getStrings(R.string.input_give_red_envelope_per_money_warn, WalletHelper.getAssetCoinNameCompatible())).hideDeadBtn();
            atworkAlertDialog.show();
            return true;
        }

        return false;
    }

    /**
     * When the count toast fires, the money toast is skipped. mLastInputMoney is still set to the
     * current total, so a later amount edit compares against it.
     */
    private void checkAndNoticeInput() {
        boolean toasted = checkAndNoticeInputCount();
        if (toasted) {
            double inputMoney = Double.valueOf(getGiveMoneyShow(false));
            mLastInputMoney = inputMoney;
        } else {
            checkAndNoticeInputMoneyOver();
        }
    }

    /**
     * Toasts at most once per call, checking the balance first, and only when the total rose since
     * the last check. Example: balance 1000 hundredths, last total 8.00, new 12.00: 1000 < 1200
     * and 8 < 12, so the low-balance toast shows. A later check with the total still 12.00 does
     * not toast.
     */
    private boolean checkAndNoticeInputMoneyOver() {
        boolean toasted = false;
        double inputMoney = Double.valueOf(getGiveMoneyShow(false));
        if(getWalletAccount().mFortunes < 100 * inputMoney && mLastInputMoney < inputMoney) {
            toast(getStrings(R.string.wallet_balance_not_enough, ""));

            toasted = true;
        } else if(AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveAmount() < inputMoney && mLastInputMoney < inputMoney) {
            toast(getStrings(R.string.red_envelope_give_amount_limit, AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveAmount()));

            toasted = true;
        }

        mLastInputMoney = inputMoney;

        return toasted;
    }

    /**
     * Same pattern for the count: with a maximum of 100, typing 1, 15, 150 toasts at 150. Deleting
     * back to 15 and retyping 150 toasts again, because 15 < 150.
     */
    private boolean checkAndNoticeInputCount() {
        boolean toasted = false;

        int count = getInputCount();
        if(AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveCount() < count && mLastInputCount < count) {
            toast(getStrings(R.string.red_envelope_give_count_limit, AtworkConfig.ASSET_CONFIG.getMaxEnvelopeGiveCount()));

            toasted = true;
        }

        mLastInputCount = count;
        return toasted;
    }

    /**
     * The password dialog shows the grand total, including the multi-discussion multiplier. Once
     * the password is entered, the dialog closes and the request for the current mode goes out.
     * The wrong-password dialog calls this method again to retry.
     */
    private void giveRedEnvelope() {
        InputPayPasswordDialogFragment inputPayPasswordDialogFragment = new InputPayPasswordDialogFragment();
        inputPayPasswordDialogFragment.setData(InputPayPasswordDialogFragment.Action.PAY, getGiveMoneyShow(false), "");
        inputPayPasswordDialogFragment.setOnPasswordInputDoneListener(psd -> {
            inputPayPasswordDialogFragment.dismiss();
            if (GiveRedEnvelopeActivity.Mode.NORMAL == mMode) {
                giveRedEnvelopeRemote(psd);
            } else if (GiveRedEnvelopeActivity.Mode.MULTI_DISCUSSIONS == mMode) {
                giveMultiDiscussionsRedEnvelopeRemote(psd);
            }
        });
        inputPayPasswordDialogFragment.show(getChildFragmentManager(), "inputPayPassword");
    }

    /**
     * Sends totalMoney in hundredths, the envelope count (the typed count for a discussion, 1 for
     * a user) and the recipient taken from source info. The progress dialog shown here is
     * dismissed by handlePaySuccessfully or handlePayRemoteWarn.
     */
    private void giveRedEnvelopeRemote(String pwd) {
        mProgressDialogHelper.show(false);
        long moneyRequest = getGiveMoney(true);

        GiveRedEnvelopeRequestJson giveRedEnvelopeRequestJson = GiveRedEnvelopeRequestJson.newInstance()
                .setRedEnvelopeRule(mRedEnvelopeRule)
                .setTotalMoney(moneyRequest)
                .setPwd(pwd);

        if (SourceType.DISCUSSION == mSourceType) {
            giveRedEnvelopeRequestJson.setTotalNum(getInputCount());
            giveRedEnvelopeRequestJson.setToType(ParticipantType.Discussion);
        } else if (SourceType.USER == mSourceType) {
            giveRedEnvelopeRequestJson.setTotalNum(1);
            giveRedEnvelopeRequestJson.setToType(ParticipantType.User);
        }
        giveRedEnvelopeRequestJson.setTo(mSourceInfo.mSourceId)
                .setToDomainId(mSourceInfo.mDomainId)
                .setToName(mSourceInfo.mName)
                .setRemark(getCongratulationsRemark());

        WalletService.giveRedEnvelope(giveRedEnvelopeRequestJson, new BaseNetWorkListener<RedEnvelopeChatMessage>() {
            @Override
            public void onSuccess(RedEnvelopeChatMessage redEnvelopeChatMessage) {
                // The message may be acknowledged already (its broadcast then came before this);
                // otherwise the progress dialog stays up until the send-success broadcast carrying
                // this message's deliveryId arrives.
                if (ChatStatus.Sended == redEnvelopeChatMessage.chatStatus) {
                    handlePaySuccessfully();
                    return;
                }
                mRedEnvelopeChatMessageSending = redEnvelopeChatMessage;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                handlePayRemoteWarn(errorCode, errorMsg);
            }


        });
    }

    /**
     * Every failed send dismisses the progress dialog here. The wrong-password code opens the
     * retry dialog; other codes go to the wallet-pay error handling.
     */
    private void handlePayRemoteWarn(int errorCode, String errorMsg) {
        mProgressDialogHelper.dismiss();
        // 207006: wrong pay password
        if (207006 == errorCode) {
            alertInputPwdWrongDialog();
        } else {
            ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletPay, errorCode, errorMsg);
        }
    }

    /**
     * Sends one request for all selected discussions, with totalMoney and totalNum per discussion,
     * because getGiveMoney(true) skips the discussion multiplier. Example: 3 discussions, random
     * rule, 10 typed, count 5: the screen shows 30.00, while the request carries 1000 and 5.
     * Unlike the normal send, any success finishes at once, without waiting for a broadcast.
     */
    private void giveMultiDiscussionsRedEnvelopeRemote(String pwd) {
        mProgressDialogHelper.show(false);
        long moneyRequest = getGiveMoney(true);

        GiveMultiDiscussionRedEnvelopeRequestJson giveRedEnvelopeRequestJson = GiveMultiDiscussionRedEnvelopeRequestJson.newInstance()
                .setRedEnvelopeRule(mRedEnvelopeRule)
                .setTotalMoney(moneyRequest)
                .setPwd(pwd)
                .setTotalNum(getInputCount())
                .setRemark(getCongratulationsRemark())
                .setDiscussionList(mSelectedDiscussionList);

        WalletService.giveMultiDiscussionsRedEnvelope(giveRedEnvelopeRequestJson, new BaseNetWorkListener<List<RedEnvelopeChatMessage>>() {
            @Override
            public void onSuccess(List<RedEnvelopeChatMessage> redEnvelopeChatMessages) {
                handlePaySuccessfully();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                handlePayRemoteWarn(errorCode, errorMsg);
            }


        });
    }

    /**
     * Shared end of every successful send: dismiss progress, hide the keyboard, show the success
     * toast and close the screen.
     */
    private void handlePaySuccessfully() {
        mProgressDialogHelper.dismiss();
        AtworkUtil.hideInput(getActivity());
        toastOver(R.string.send_red_envelope_successfully);
        finish();
    }

    /**
     * The bright button retries by reopening the password dialog; the dead button starts the
     * pay-password activity with its FIND action.
     */
    private void alertInputPwdWrongDialog() {
        AtworkAlertDialog atworkAlertDialog = new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE).setContent(R.string.input_password_wrong).setBrightBtnText(R.string.input_again).setDeadBtnText(R.string.find_back_password).setClickBrightColorListener(dialog -> {
            giveRedEnvelope();
        }).setClickDeadColorListener(dialog -> {
            Intent intent = WalletForcedSetPayPasswordActivity.getIntent(getActivity(), WalletForcedSetPayPasswordActivity.Action.FIND, null);
            startActivity(intent);
        });
        atworkAlertDialog.show();
    }

    /**
     * Converts the total to hundredths: "3.45" times 100 gives a double near 345 that may fall
     * just short, and rounding yields 345. With useToRequest true, the multi-discussion multiplier
     * is left out.
     */
    private long getGiveMoney(boolean useToRequest) {
        // Rounded, as the shown amount has two decimals at most.
        return Math.round(Double.valueOf(getGiveMoneyShow(useToRequest)) * 100);
    }

    private String getGiveMoneyShow(boolean useToRequest) {
        return getGiveMoneyShow(mEtInputEnvelopeMoney.getText().toString(), useToRequest);
    }

    /**
     * Turns amount text into a two-decimal string with "." as separator, so Double.valueOf can
     * parse it back in getGiveMoney and the checks. Empty text gives "0.00" before any parsing.
     * Under the equivalent rule in a discussion, the amount is multiplied by the count, and for
     * display in multi mode also by the number of selected discussions. Example: 1.15 per
     * envelope, 3 envelopes, 2 discussions shows 6.90.
     */
    private String getGiveMoneyShow(String text, boolean useToRequest) {
        if (StringUtils.isEmpty(text) || "0.".equals(text) || "0.0".equals(text)) {
            return "0.00";
        }

        Double moneyGiven = Double.valueOf(text);
        if (SourceType.DISCUSSION == mSourceType && RedEnvelopeRule.EQUIVALENT == mRedEnvelopeRule) {
            int count = getInputCount();
            moneyGiven = moneyGiven * count;
        }

        if (!useToRequest && GiveRedEnvelopeActivity.Mode.MULTI_DISCUSSIONS == mMode) {
            moneyGiven = moneyGiven * mSelectedDiscussionList.size();
        }

        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // The typed amount has two decimals at most, so the total has too; HALF_UP only drops the
        // error of the double product (1.15 * 3 = 3.4499...).
        df.setRoundingMode(RoundingMode.HALF_UP);

        return df.format(moneyGiven);
    }

    /**
     * An empty count is 0. Other text goes through Integer.valueOf, whose NumberFormatException
     * refreshGiveMoneyBtnStatus catches.
     */
    private int getInputCount() {
        String input = mEtInputEnvelopeCount.getText().toString();
        if (StringUtils.isEmpty(input)) {
            return 0;
        }
        return Integer.valueOf(input);
    }

    /**
     * An empty greeting falls back to WalletHelper's default one; typed text is capped at
     * MAX_CONGRATULATIONS_LENGTH by registerListener.
     */
    private String getCongratulationsRemark() {
        if (StringUtils.isEmpty(mEtInputCongratulations.getText().toString())) {
            return WalletHelper.getDefaultCongratulations();
        } else {
            return mEtInputCongratulations.getText().toString();
        }
    }

    /**
     * Lazily falls back to the locally stored account, or an empty one while none was ever
     * fetched. A successful remote query replaces it.
     */
    private WalletAccount getWalletAccount() {
        if (null == mWalletAccount) {
            mWalletAccount = PersonalShareInfo.getInstance().getWalletAccount(BaseApplicationLike.baseContext);
        }
        // The empty fallback is not stored, so while no account is known, each call reads local
        // storage again.
        return null == mWalletAccount ? new WalletAccount() : mWalletAccount;
    }

    /**
     * The title bar's back button also ends here, after hiding the keyboard; either way the screen
     * closes.
     */
    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }
}

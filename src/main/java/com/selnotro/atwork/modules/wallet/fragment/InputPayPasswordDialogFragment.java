/*
 * Shows a full-screen pay-password prompt whose header depends on an action code: paying or a
 * transaction shows the amount, and changing the mobile number hides it. Callers pass the action,
 * amount and display name through setData, which stores them in the arguments. initData reads them
 * back in onViewCreated before initRefreshUI runs. Callers must register the completion callback
 * with setOnPasswordInputDoneListener before the view is created, because registerListener hands
 * PayPsdInputView whatever listener is held at that moment. The soft keyboard is raised shortly
 * after the view appears and hidden whenever dismiss runs.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.BasicDialogFragment;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.modules.wallet.component.PayPsdInputView;
import com.selnotro.atwork.utils.AtworkUtil;

public class InputPayPasswordDialogFragment extends BasicDialogFragment {
    /**
     * Argument keys shared by setData, which writes them, and initData, which reads them.
     */
    public static String DATA_ACTION = "DATA_ACTION";
    public static String DATA_MONEY = "DATA_MONEY";
    public static String DATA_TRANSACTION_DISPLAY_NAME = "DATA_TRANSACTION_DISPLAY_NAME";

    private FrameLayout mFlRoot;
    private ImageView mIvBack;
    private PayPsdInputView mVInputPay;
    private TextView mTvPayTip;
    private LinearLayout mLlMoneyArea;
    private TextView mTvGiveMoney;
    private TextView mTvTransactionInfo;

    private int mAction;
    private String mMoney;
    private String mTransactionDisplayName;

    /**
     * Handed to PayPsdInputView once, in registerListener; assigning this field afterwards does
     * not reach the view.
     */
    private PayPsdInputView.OnPasswordInputDoneListener mOnPasswordInputDoneListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root gets no layout params from a container.
        View popupView = inflater.inflate(R.layout.fragment_input_pay_password, null);
        findViews(popupView);
        registerListener();
        return popupView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);

        initData();

        initRefreshUI();

        mVInputPay.requestFocus();
        // Focus is taken first, and the keyboard request is posted to run 300 ms later on the
        // view's message queue rather than during view creation.
        mVInputPay.postDelayed(() -> AtworkUtil.showInput(getActivity(), mVInputPay), 300);

    }

    private void findViews(View v) {
        mFlRoot = (FrameLayout) v.findViewById(R.id.fl_root);
        mIvBack = (ImageView) v.findViewById(R.id.iv_back);
        mVInputPay = (PayPsdInputView) v.findViewById(R.id.v_input_pay);
        mTvPayTip = (TextView) v.findViewById(R.id.tv_pay_tip);
        mLlMoneyArea = (LinearLayout) v.findViewById(R.id.ll_money_area);
        mTvGiveMoney = (TextView) v.findViewById(R.id.tv_give_money);
        mTvTransactionInfo = (TextView) v.findViewById(R.id.tv_transaction_info);
    }

    private void registerListener() {
        mFlRoot.setOnClickListener((v) -> dismiss());

        mIvBack.setOnClickListener((v) -> dismiss());

        mVInputPay.setOnPasswordInputDoneListener(mOnPasswordInputDoneListener);

    }

    public void setData(int action, String money, String transactionDisplayName) {
        Bundle bundle = new Bundle();
        bundle.putInt(DATA_ACTION, action);
        bundle.putString(DATA_MONEY, money);
        bundle.putString(DATA_TRANSACTION_DISPLAY_NAME, transactionDisplayName);

        setArguments(bundle);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Bundle.getInt returns 0 for a missing key, and 0 is MODIFY_MOBILE, so arguments
            // without an action show the mobile-change prompt.
            mAction = bundle.getInt(DATA_ACTION);
            mMoney = bundle.getString(DATA_MONEY);
            mTransactionDisplayName = bundle.getString(DATA_TRANSACTION_DISPLAY_NAME);
        }
    }


    private void initRefreshUI() {
        // PAY and TRANSACTION both show the amount, and the tip is formatted with an empty string.
        // TRANSACTION also fills the info line, but only when a display name was given. An action
        // code outside the three leaves every view as the layout set it.
        if (Action.PAY == mAction) {
            mTvPayTip.setText(getString(R.string.pay_balance_by, ""));
            mTvGiveMoney.setText(mMoney);
            mLlMoneyArea.setVisibility(View.VISIBLE);
        } else if (Action.MODIFY_MOBILE == mAction) {
            mTvPayTip.setText(getString(R.string.changing_mobile));
            mLlMoneyArea.setVisibility(View.GONE);
        } else if (Action.TRANSACTION == mAction) {
            mTvPayTip.setText(getString(R.string.pay_balance_by, ""));
            mTvGiveMoney.setText(mMoney);
            mLlMoneyArea.setVisibility(View.VISIBLE);

            if(!StringUtils.isEmpty(mTransactionDisplayName)) {
                mTvTransactionInfo.setText(getString(R.string.transaction_info, mTransactionDisplayName));
            }
        }
    }

    public void setOnPasswordInputDoneListener(PayPsdInputView.OnPasswordInputDoneListener onPasswordInputDoneListener) {
        mOnPasswordInputDoneListener = onPasswordInputDoneListener;
    }

    @Override
    protected void changeStatusBar(View v) {
        StatusBarUtil.setColorNoTranslucent((ViewGroup) v, getDialog().getWindow(), ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.transparent_70));
    }


    /**
     * Hides the keyboard before the dialog goes away, so the back icon, a root tap and any
     * caller's dismiss all close it.
     */
    @Override
    public void dismiss() {
        AtworkUtil.hideInput(getActivity(), mVInputPay);

        super.dismiss();
    }

    /**
     * Plain int codes passed through setData and compared against mAction in initRefreshUI.
     */
    public static class Action {
        public static int MODIFY_MOBILE = 0;
        public static int PAY = 1;
        public static int TRANSACTION = 2;
    }
}

/*
 * Runs the screen for binding or changing the wallet mobile number. The user enters a mobile
 * number and asks WalletService to send a secure code, and a 60-second countdown then blocks
 * resending. The done button unlocks once both fields have text. In INIT mode it verifies the code
 * and opens forced pay-password setup with the returned captcha key. In MODIFY mode it first asks
 * for the pay password and then submits the change. mCurrentAction, read from the arguments, picks
 * the branch, and onDestroy stops the countdown scheduler.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.VerifyWalletMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.PatternUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ViewHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WalletBindMobileFragment extends BackHandledFragment {

    /**
     * Created in findViews. It is shown before each network call and dismissed in both the success
     * and the failure callbacks.
     */
    ProgressDialogHelper mProgressDialogHelper;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRightest;

    private TextView mTvOriginalMobileLabel;
    private TextView mTvOriginalMobile;

    private InputInfoEditText mEtInputMobile;
    private EditText mEtInputSecureCode;
    private TextView mTvSendSecureCode;

    private View mVLineBottomSecure;
    /**
     * Single-thread scheduler that only produces ticks; each tick is posted to the send button so
     * all UI and counter changes happen on the main thread.
     */
    private ScheduledExecutorService mTimeCountDownService = Executors.newScheduledThreadPool(1);
    /**
     * Non-null only while a countdown runs, so it doubles as the flag read by
     * isSecureCodeResendTimeCountDowning.
     */
    private ScheduledFuture mTimeCountDownScheduledFuture;
    /**
     * Seconds left before a resend is allowed, counting down from 60 to 0.
     */
    private int mTimeLeft;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_mobile, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before initRefreshUI, because the title, the original-mobile rows and
        // later the done action all branch on mCurrentAction.
        registerListener();
        initData();
        initRefreshUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow stops further scheduled ticks, so no new countdown updates are posted after
        // the fragment is destroyed.
        mTimeCountDownService.shutdownNow();
    }

    @Override
    protected void findViews(final View parentView) {
        mIvBack = (ImageView) parentView.findViewById(R.id.title_bar_common_back);
        mTvTitle = (TextView) parentView.findViewById(R.id.title_bar_common_title);
        mTvRightest = (TextView) parentView.findViewById(R.id.title_bar_common_right_text);

        mTvOriginalMobileLabel = (TextView) parentView.findViewById(R.id.tv_mobile_original_label);
        mTvOriginalMobile = (TextView) parentView.findViewById(R.id.tv_mobile_original);

        mEtInputMobile = (InputInfoEditText) parentView.findViewById(R.id.et_input_mobile);
        mEtInputSecureCode = (EditText) parentView.findViewById(R.id.et_input_secure_code);
        mTvSendSecureCode = (TextView) parentView.findViewById(R.id.tv_send_secure_code);

        mVLineBottomSecure = parentView.findViewById(R.id.v_bottom_line_secure_code);

        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
    }

    private void registerListener() {

        // The title-bar back arrow goes through the same unsaved-input confirmation as the back
        // handler.
        mIvBack.setOnClickListener(v -> onBackPressed());

        mEtInputMobile.setInputTextWatcher(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Editing the mobile refreshes both buttons, which can re-enable the send button
                // mid-countdown; the send click handler therefore checks the countdown itself.
                refreshDoneBtnStatus();
                refreshSendSecureCodeBtnStatus();
            }
        });

        mEtInputSecureCode.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                refreshDoneBtnStatus();
            }
        });

        // Highlights the secure-code underline only while that field has focus.
        mEtInputSecureCode.setOnFocusChangeListener((v, hasFocus) -> {
            ViewHelper.focusOnLine(mVLineBottomSecure, hasFocus);
        });


        mTvSendSecureCode.setOnClickListener(v -> {
            // Taps during a running countdown are ignored even if the button looks enabled.
            if(isSecureCodeResendTimeCountDowning()) {
                return;
            }

            String mobile = mEtInputMobile.getText();
            // An invalid mobile shows a toast and sends no request.
            if(!PatternUtils.isPhoneForEdit(mobile)) {
                toast(R.string.input_mobile_format_warn);
                return;
            }

            mProgressDialogHelper.show();
            WalletService.sendMobileSecureCode(mobile, new BaseCallBackNetWorkListener() {
                @Override
                public void onSuccess() {
                    mProgressDialogHelper.dismiss();
                    toast(R.string.secure_code_sent_successfully);
                    // The countdown starts only after the server reports success, so after a
                    // failure the user can retry at once.
                    startTimeCountDown();
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                    mProgressDialogHelper.dismiss();
                }
            });

        });

        mTvRightest.setOnClickListener(v -> {
            // Any action value other than INIT or MODIFY makes the done button do nothing.
            if(WalletBindMobileActivity.Action.INIT == mCurrentAction) {
                verifySecureCode();

            } else if(WalletBindMobileActivity.Action.MODIFY == mCurrentAction) {
                InputPayPasswordDialogFragment inputPayPasswordDialogFragment = new InputPayPasswordDialogFragment();
                inputPayPasswordDialogFragment.setData(InputPayPasswordDialogFragment.Action.MODIFY_MOBILE, "" ,"");
                inputPayPasswordDialogFragment.setOnPasswordInputDoneListener(pwd -> {
                    inputPayPasswordDialogFragment.dismiss();
                    // The password dialog is dismissed before the request starts, so only the
                    // progress dialog remains on screen.
                    modifyMobile(pwd);
                });
                inputPayPasswordDialogFragment.show(getChildFragmentManager(), "inputPayPassword");
            }
        });
    }


    /**
     * Sends the pay password together with the same mobile and code request used for verification.
     * On success it toasts and closes the screen; on failure the error is routed through the
     * WalletSetInfo module and the inputs stay as typed.
     */
    private void modifyMobile(String pwd) {
        mProgressDialogHelper.show();
        VerifyWalletMobileSecureCodeRequestJson requestJson = VerifyWalletMobileSecureCodeRequestJson.newInstance()
                .setMobile(mEtInputMobile.getText())
                .setCode(mEtInputSecureCode.getText().toString());

        WalletService.modifyWalletMobile(pwd, requestJson, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                mProgressDialogHelper.dismiss();
                toastOver(R.string.change_mobile_successfully);
                finish();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
                mProgressDialogHelper.dismiss();
            }
        });

    }

    /**
     * Checks the code for a first binding. On success the response's captcha key is passed to
     * WalletForcedSetPayPasswordActivity in INIT mode and this screen finishes. The isAdded check
     * skips navigation when the fragment has been detached while the request was in flight.
     */
    private void verifySecureCode() {
        mProgressDialogHelper.show();
        VerifyWalletMobileSecureCodeRequestJson requestJson = VerifyWalletMobileSecureCodeRequestJson.newInstance()
                .setMobile(mEtInputMobile.getText())
                .setCode(mEtInputSecureCode.getText().toString());

        WalletService.verifyWalletMobileSecureCode(requestJson, new BaseNetWorkListener<VerifyWalletMobileSecureCodeResponseJson>() {
            @Override
            public void onSuccess(VerifyWalletMobileSecureCodeResponseJson verifyWalletMobileSecureCodeResponseJson) {
                if(isAdded()) {
                    mProgressDialogHelper.dismiss();
                    Intent intent = WalletForcedSetPayPasswordActivity.getIntent(getActivity(), WalletForcedSetPayPasswordActivity.Action.INIT, verifyWalletMobileSecureCodeResponseJson.mResult.mCaptchaKey);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
                mProgressDialogHelper.dismiss();
            }
        });

    }


    /**
     * Example: the label shows "60s" at once, and after 1000 ms the first tick shows "59s". After
     * 60 ticks mTimeLeft reaches 0, and the "0s" text is immediately replaced by the resend label,
     * with the button restored to full alpha and enabled.
     */
    final void startTimeCountDown() {
        mTimeLeft = 60;
        mTvSendSecureCode.setText("" + mTimeLeft + "s");
        mTvSendSecureCode.setAlpha(0.5f);
        mTvSendSecureCode.setEnabled(false);
        // Runs at a fixed rate of one tick per second after an initial one-second delay; the
        // scheduled task only posts, and the decrement runs on the UI thread.
        mTimeCountDownScheduledFuture = mTimeCountDownService.scheduleAtFixedRate(() -> mTvSendSecureCode.post(() -> {
            mTimeLeft --;
            mTvSendSecureCode.setText("" + mTimeLeft + "s");
            if(mTimeLeft == 0) {
                mTvSendSecureCode.setText(R.string.re_send_secure_code);
                mTvSendSecureCode.setAlpha(1.0f);
                mTvSendSecureCode.setEnabled(true);

                // Cancelling and then nulling the future stops later ticks and makes
                // isSecureCodeResendTimeCountDowning return false, which re-allows sending.
                mTimeCountDownScheduledFuture.cancel(true);
                mTimeCountDownScheduledFuture = null;
            }
        }), 1000, 1000, TimeUnit.MILLISECONDS);
    }

    private boolean isSecureCodeResendTimeCountDowning() {
        return null != mTimeCountDownScheduledFuture;
    }

    /**
     * With no arguments this keeps the int default of 0; with arguments that lack the key it
     * becomes Action.INIT.
     */
    private int mCurrentAction;
    private void initData() {
        Bundle bundle = getArguments();
        if(null != bundle) {
            mCurrentAction = bundle.getInt(WalletBindMobileActivity.DATA_ACTION, WalletBindMobileActivity.Action.INIT);
        }
    }

    private void initRefreshUI() {


        if(WalletBindMobileActivity.Action.INIT == mCurrentAction) {
            mTvTitle.setText(R.string.bind_mobile);
            mTvOriginalMobileLabel.setVisibility(View.GONE);
            mTvOriginalMobile.setVisibility(View.GONE);

        } else if (WalletBindMobileActivity.Action.MODIFY == mCurrentAction) {
            mTvTitle.setText(R.string.change_mobile);

            // The original mobile comes from the stored wallet account; when there is none, the
            // rows are still shown but their text is not set here.
            WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(getActivity());
            if(null != walletAccount) {
                mTvOriginalMobile.setText(walletAccount.mMobile);
            }
            mTvOriginalMobileLabel.setVisibility(View.VISIBLE);
            mTvOriginalMobile.setVisibility(View.VISIBLE);
        }
        mTvRightest.setText(R.string.done);
        // The done button starts disabled at half alpha; refreshDoneBtnStatus unlocks it once both
        // fields have text.
        mTvRightest.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.common_blue_bg));
        mTvRightest.setAlpha(0.5f);
        mTvRightest.setVisibility(View.VISIBLE);
        mTvRightest.setEnabled(false);

        mEtInputMobile.setHint(R.string.please_input_mobile);
        // Phone input type brings up the numeric phone keypad.
        mEtInputMobile.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    private void refreshDoneBtnStatus() {
        // Only emptiness is checked; the mobile format is validated only when a code is requested,
        // not on done.
        if(!StringUtils.isEmpty(mEtInputMobile.getText()) && !StringUtils.isEmpty(mEtInputSecureCode.getText().toString())) {
            mTvRightest.setAlpha(1.0f);
            mTvRightest.setEnabled(true);
        } else {
            mTvRightest.setAlpha(0.5f);
            mTvRightest.setEnabled(false);
        }
    }

    private void refreshSendSecureCodeBtnStatus() {
        if(!StringUtils.isEmpty(mEtInputMobile.getText())) {
            mTvSendSecureCode.setAlpha(1.0f);
            mTvSendSecureCode.setEnabled(true);
        } else {
            mTvSendSecureCode.setAlpha(0.5f);
            mTvSendSecureCode.setEnabled(false);
        }
    }

    /**
     * Returns true if either field has any text; the back handler uses this to decide whether to
     * ask for confirmation.
     */
    private boolean hadInputSth() {
        if(!StringUtils.isEmpty(mEtInputMobile.getText().toString())) {
            return true;
        }

        if(!StringUtils.isEmpty(mEtInputSecureCode.getText().toString())) {
            return true;
        }

        return false;
    }


    @Override
    protected boolean onBackPressed() {
        if(hadInputSth()) {
            // Finishing happens only from the dialog's bright-button click; without input the
            // screen finishes immediately.
            AtworkAlertDialog atworkAlertDialog = new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE);
            atworkAlertDialog.setContent(R.string.ask_sure_to_back)
                    .setClickBrightColorListener(dialog -> finish());
            atworkAlertDialog.show();
        } else {
            finish();
        }

        // Returns false in both branches, whether or not the confirmation dialog was shown.
        return false;
    }
}

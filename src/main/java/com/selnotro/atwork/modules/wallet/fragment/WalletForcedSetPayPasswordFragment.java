/*
 * Lets the user set a six-digit wallet pay password, either as a first-time setup authorised by a
 * captcha key from the fragment arguments (INIT) or as a reset that proves the user owns a mobile
 * number with an SMS secure code (FIND). onViewCreated wires the listeners, reads the action and
 * key from the arguments, then shapes the screen for that action. Text watchers keep the Done
 * button enabled only while every field that action needs is filled. The send-code button calls
 * WalletService and, on success, starts a 60-second countdown on a single-thread scheduler whose
 * future also marks that a countdown is running. Done checks the two entries, then sends one of
 * two WalletService requests and closes the page on success.
 */
package com.selnotro.atwork.modules.wallet.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ForcedSetPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.VerifyWalletMobileSecureCodeRequestJson;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.PatternUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.TextWatcherAdapter;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity.Action;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ViewHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Description:
 * <p>
 *     There are two cases when using this class:
 *      1. If the user doesn't have any payment password, we will force the user to set one;
 *      2. If the user forgets the password, he can reset it with a secure code sent to the bound mobile;
 */
public class WalletForcedSetPayPasswordFragment extends BackHandledFragment {

    /**
     * Whether the page initializes the pay password or finds (resets) it.
     */
    private int mCurrentAction;

    /**
     * Two password entries; the Done handler checks that they match, and the text of the second
     * entry is what goes into either request.
     */
    private InputInfoEditText mEtInputPassword;
    private InputInfoEditText mEtInputPasswordAgain;
    /**
     * The mobile and secure-code inputs are visible only in FIND mode; initRefreshUI hides them
     * for INIT.
     */
    private InputInfoEditText mEtInputMobile;
    private RelativeLayout mRlInputSecureCode;
    private EditText mEtInputSecureCode;
    private View mVLineBottomSecureCode;
    private TextView mTvSendSecureCode;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRightest;
    /**
     * Shown before each network call and dismissed in both the success and failure callbacks, so
     * every request path must dismiss it.
     */
    ProgressDialogHelper mProgressDialogHelper;

    /**
     * One thread drives the countdown ticks; it is shut down in onDestroy so no tick outlives the
     * fragment.
     */
    private ScheduledExecutorService mTimeCountDownService = Executors.newScheduledThreadPool(1);
    /**
     * Non-null only while a countdown is running; the send-code click uses this as its guard and
     * the last tick resets it to null.
     */
    private ScheduledFuture mTimeCountDownScheduledFuture;
    /**
     * Seconds left before another code can be requested. It is read and written only inside
     * Runnables posted to the send-code view, so it changes on the UI thread.
     */
    private int mTimeLeft;

    /**
     * Captcha key used when initializing the payment password.
     **/
    private String mCaptureCode;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forced_set_pay_password, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the listeners and refresh code use view fields set by findViews, and
        // initData must set mCurrentAction before initRefreshUI chooses the layout.
        registerListener();
        initData();
        initRefreshUI();
    }

    @Override
    public void onDestroy() {
        // shutdownNow cancels the repeating tick so it can no longer post updates to views of a
        // destroyed fragment.
        mTimeCountDownService.shutdownNow();
        super.onDestroy();
    }

    @Override
    protected void findViews(View view) {
        mIvBack = (ImageView) view.findViewById(R.id.title_bar_common_back);
        mTvTitle = (TextView) view.findViewById(R.id.title_bar_common_title);
        mTvRightest = (TextView) view.findViewById(R.id.title_bar_common_right_text);

        mEtInputPassword = (InputInfoEditText) view.findViewById(R.id.et_input_password);
        mEtInputPasswordAgain = (InputInfoEditText) view.findViewById(R.id.et_input_password_again);

        mEtInputMobile = (InputInfoEditText) view.findViewById(R.id.et_input_mobile);
        mRlInputSecureCode = (RelativeLayout) view.findViewById(R.id.rl_input_secure_code);
        mEtInputSecureCode = (EditText) view.findViewById(R.id.et_input_secure_code);
        mVLineBottomSecureCode = view.findViewById(R.id.v_line_bottom_secure_code);
        mTvSendSecureCode = (TextView) view.findViewById(R.id.tv_send_secure_code);

        mProgressDialogHelper = new ProgressDialogHelper(getActivity());

    }

    private void registerListener() {
        mIvBack.setOnClickListener(v -> {
            onBackPressed();
        });

        mTvRightest.setOnClickListener(v -> {
            // The two entries are compared with case ignored. Only the second entry's length is
            // then checked, and after a match it equals the first's: "123456" twice passes, while
            // "12345" twice stops with the six-digit tip.
            if(!mEtInputPassword.getText().equalsIgnoreCase(mEtInputPasswordAgain.getText())){
                toast(R.string.new_pwd_input_different);
                return;
            }

            if(6 != mEtInputPasswordAgain.getText().length()){
                toast(R.string.please_set_6_digit_password_tip);
                return;
            }
            // Dispatches on the mode read in initData; an action value that is neither INIT nor
            // FIND makes Done do nothing.
            if(Action.INIT == mCurrentAction){
                initSetPayPassword();

            } else if(Action.FIND == mCurrentAction){
                forcedSetPayPassword();
            }
        });


        // Every watcher recalculates the Done state on each keystroke, so the button tracks the
        // current contents of all fields.
        mEtInputPassword.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshDoneBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mEtInputPasswordAgain.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshDoneBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtInputMobile.setInputTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A mobile edit also switches the send-code button between enabled and
                // half-transparent.
                refreshDoneBtnStatus();
                refreshSendSecureCodeBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtInputSecureCode.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                refreshDoneBtnStatus();
            }
        });

        mEtInputSecureCode.setOnFocusChangeListener((v, hasFocus) -> {
            // Highlights the underline of the secure-code field while it has focus.
            ViewHelper.focusOnLine(mVLineBottomSecureCode, hasFocus);
        });


        mTvSendSecureCode.setOnClickListener(v -> {
            // Taps are ignored while a countdown future exists, whatever the button's enabled
            // state is.
            if(isSecureCodeResendTimeCountDowning()){
                return;
            }
            String mobile = mEtInputMobile.getText();
            // The number is validated locally before any request is made; an invalid one only
            // shows a toast.
            if(!PatternUtils.isPhoneForEdit(mobile)){
                toast(R.string.input_mobile_format_warn);
                return;
            }

            mProgressDialogHelper.show();
            WalletService.sendMobileSecureCode(mobile, new BaseCallBackNetWorkListener() {
                @Override
                public void onSuccess() {
                    mProgressDialogHelper.dismiss();
                    toast(R.string.secure_code_sent_successfully);
                    // The countdown starts only after the server reports the code as sent.
                    startTimeCountDown();
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    // On failure no countdown starts, so the user can request a code again at
                    // once.
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                    mProgressDialogHelper.dismiss();
                }
            });

        });
    }

    private boolean isSecureCodeResendTimeCountDowning() {
        return mTimeCountDownScheduledFuture != null;
    }

    /**
     * Sets 60, shows "60s" and disables the button, then ticks every 1000 ms after a first delay
     * of 1000 ms. After one second the label reads "59s", and after the sixtieth tick mTimeLeft is
     * 0: the label becomes the resend text, the button is enabled again, and the future is
     * cancelled and cleared.
     */
    final void startTimeCountDown(){
        mTimeLeft = 60;
        mTvSendSecureCode.setText(mTimeLeft + "s");
        mTvSendSecureCode.setAlpha(0.5f);
        mTvSendSecureCode.setEnabled(false);
        mTimeCountDownScheduledFuture = mTimeCountDownService.scheduleAtFixedRate(() -> {
            // The tick runs on the scheduler thread, which must not touch views, so each decrement
            // and label update is posted to the button's UI-thread queue.
            mTvSendSecureCode.post(()->{
                mTimeLeft--;
                mTvSendSecureCode.setText(mTimeLeft + "s");
                if (mTimeLeft == 0) {
                    mTvSendSecureCode.setText(R.string.re_send_secure_code);
                    mTvSendSecureCode.setAlpha(1f);
                    mTvSendSecureCode.setEnabled(true);
                    // Cancelling and nulling the future ends the ticks and lets the send-code
                    // click through again.
                    mTimeCountDownScheduledFuture.cancel(true);
                    mTimeCountDownScheduledFuture = null;
                }
            });

        },1000 , 1000 , TimeUnit.MILLISECONDS);
    }


    private void handlePwdEditTextStatus(EditText editText, ImageView eyeView) {
        if ((InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD) == editText.getInputType()) {
            eyeView.setImageResource(R.mipmap.icon_show_pwd);

            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setSelection(editText.getText().length());
        } else {
            eyeView.setImageResource(R.mipmap.icon_hide_pwd);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            editText.setSelection(editText.getText().length());
        }
    }



    /**
     * INIT path: sends the captcha key from the arguments together with the new password and no
     * mobile verification.
     */
    private void initSetPayPassword() {
        mProgressDialogHelper.show();
        ForcedSetPayPasswordRequestJson forcedSetPlayPasswordRequestJson = ForcedSetPayPasswordRequestJson.newInstance()
                .setCaptchaKey(mCaptureCode)
                .setNewPassword(mEtInputPasswordAgain.getText());


        WalletService.initSetPayPassword(forcedSetPlayPasswordRequestJson, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                mProgressDialogHelper.dismiss();
                toast(R.string.setting_success);
                // Both request paths close the page only on success; on failure the page stays
                // open with the inputs kept, so the user can retry.
                finish();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                mProgressDialogHelper.dismiss();
                // Errors are handled under the wallet-set-info module, as they are for the FIND
                // request.
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
            }
        });
    }

    /**
     * FIND path: sends the mobile and the SMS secure code for verification together with the new
     * password in one WalletService call.
     */
    private void forcedSetPayPassword() {
        mProgressDialogHelper.show();
        VerifyWalletMobileSecureCodeRequestJson verifyWalletMobileSecureCodeRequestJson = VerifyWalletMobileSecureCodeRequestJson.newInstance()
                .setMobile(mEtInputMobile.getText())
                .setCode(mEtInputSecureCode.getText().toString());


        WalletService.forcedSetPayPassword(mEtInputPasswordAgain.getText() , verifyWalletMobileSecureCodeRequestJson, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                mProgressDialogHelper.dismiss();
                toast(R.string.setting_success);
                finish();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                mProgressDialogHelper.dismiss();
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletSetInfo, errorCode, errorMsg);
            }
        });

    }

    private void initData() {
        Bundle arguments = getArguments();
        if(null != arguments){
            // Falls back to INIT when the action key is missing; the captcha key is null if not
            // supplied, as it is for FIND.
            mCurrentAction = arguments.getInt(WalletForcedSetPayPasswordActivity.DATA_ACTION, Action.INIT);
            mCaptureCode = arguments.getString(WalletForcedSetPayPasswordActivity.DATA_CAPTURE_CODE);
        }

    }

    private void initRefreshUI() {
        if(Action.INIT == mCurrentAction){
            mTvTitle.setText(R.string.set_pay_password);
            mEtInputMobile.setVisibility(View.GONE);
            mRlInputSecureCode.setVisibility(View.GONE);

        } else if(Action.FIND == mCurrentAction){
            mTvTitle.setText(R.string.find_pay_password);
            WalletAccount walletAccount = PersonalShareInfo.getInstance().getWalletAccount(getActivity());
            // If the cached wallet account has a mobile, the field is filled in, locked and its
            // clear icon hidden, and focus moves to the secure code; otherwise the user types the
            // number.
            if (null != walletAccount && !StringUtils.isEmpty(walletAccount.mMobile)) {
                mEtInputMobile.getEtInput().setText(walletAccount.mMobile);
                mEtInputMobile.getEtInput().setEnabled(false);
                mEtInputMobile.getIvCancel().setVisibility(View.GONE);

                mEtInputSecureCode.requestFocus();
            }
            mEtInputMobile.setVisibility(View.VISIBLE);
            mRlInputSecureCode.setVisibility(View.VISIBLE);
        }


        mTvRightest.setText(R.string.done);
        mTvRightest.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.common_blue_bg));
        mTvRightest.setVisibility(View.VISIBLE);

        // Both password fields use masked numeric input.
        mEtInputPassword.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEtInputPasswordAgain.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        mEtInputMobile.setInputType(InputType.TYPE_CLASS_PHONE);

        // Sets the starting Done state; with empty passwords this leaves it disabled.
        refreshDoneBtnStatus();
    }


    /**
     * Enables send-code for any non-empty mobile; the format check happens only on click.
     */
    private void refreshSendSecureCodeBtnStatus() {
        if(!StringUtils.isEmpty(mEtInputMobile.getText())){
            mTvSendSecureCode.setAlpha(1f);
            mTvSendSecureCode.setEnabled(true);
        } else {
            mTvSendSecureCode.setAlpha(0.5f);
            mTvSendSecureCode.setEnabled(false);
        }
    }

    /**
     * Stops at the first empty required field, leaving Done half transparent and disabled. INIT
     * needs only the two passwords, and FIND also needs the mobile and the secure code.
     */
    private void refreshDoneBtnStatus() {

        if(StringUtils.isEmpty(mEtInputPassword.getText())){
            mTvRightest.setAlpha(0.5f);
            mTvRightest.setEnabled(false);
            return;
        }
        if(StringUtils.isEmpty(mEtInputPasswordAgain.getText())){
            mTvRightest.setAlpha(0.5f);
            mTvRightest.setEnabled(false);
            return;
        }

        if(Action.FIND == mCurrentAction){
            if(StringUtils.isEmpty(mEtInputMobile.getText())){
                mTvRightest.setAlpha(0.5f);
                mTvRightest.setEnabled(false);
                return;
            }

            if(StringUtils.isEmpty(mEtInputSecureCode.getText().toString())){
                mTvRightest.setAlpha(0.5f);
                mTvRightest.setEnabled(false);
                return;
            }
        }

        mTvRightest.setAlpha(1f);
        mTvRightest.setEnabled(true);
    }


    /**
     * The mobile field is not checked, because in FIND mode it may already be filled in from the
     * account.
     */
    private boolean hadInputSth() {
        if(!StringUtils.isEmpty(mEtInputSecureCode.getText().toString())){
            return true;
        }

        if(!StringUtils.isEmpty(mEtInputPassword.getText())){
            return true;
        }

        if(!StringUtils.isEmpty(mEtInputPasswordAgain.getText())){
            return true;
        }

        return false;
    }

    @Override
    protected boolean onBackPressed() {

        if(hadInputSth()){
            // If anything was typed, a confirmation dialog is shown and only its bright button
            // closes the page; otherwise the page closes at once.
            AtworkAlertDialog atworkAlertDialog = new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE);
            atworkAlertDialog.setContent(R.string.ask_sure_to_back)
                    .setClickBrightColorListener(dialog -> {
                        finish();
                    });
            atworkAlertDialog.show();
        } else {
            finish();
        }

        // Returns false in both branches.
        return false;
    }


}

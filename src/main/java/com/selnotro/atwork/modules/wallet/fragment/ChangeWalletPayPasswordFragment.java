/*
 * Lets the user change the wallet payment password through three numeric password fields: the
 * current password, the new one, and the new one repeated. Each field's text watcher calls
 * refreshDoneBtnStatus, so the save text in the title bar is enabled only while all three fields
 * hold text. Tapping save runs a fixed chain of local checks. When they all pass, it sends the old
 * and new passwords through WalletService and shows a progress dialog while the request runs.
 * Going back with any field filled asks for confirmation before leaving; with every field empty it
 * leaves at once.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ModifyPayPasswordRequestJson;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkToast;
import com.selnotro.atwork.utils.ErrorHandleUtil;

public class ChangeWalletPayPasswordFragment extends BackHandledFragment {
    private ImageView mIvBack;
    private TextView mTvTitle;
    /**
     * The right-hand text in the title bar serves as the save button; refreshDoneBtnStatus sets
     * its enabled state and alpha.
     */
    private TextView mTvRightest;

    private InputInfoEditText mEtInputOriginalPassword;
    private InputInfoEditText mEtInputPassword;
    private InputInfoEditText mEtInputPasswordAgain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_pay_password, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after super.onViewCreated because both following calls read the view fields.
        // Listeners are attached first, and initRefreshUI ends by refreshing the save button, so a
        // fresh screen starts with save disabled.
        super.onViewCreated(view, savedInstanceState);
        registerListener();
        initRefreshUI();
    }

    @Override
    protected void findViews(View v) {
        mIvBack = (ImageView) v.findViewById(R.id.title_bar_common_back);
        mTvTitle = (TextView) v.findViewById(R.id.title_bar_common_title);
        mTvRightest = (TextView) v.findViewById(R.id.title_bar_common_right_text);

        mEtInputOriginalPassword = (InputInfoEditText) v.findViewById(R.id.et_input_original_password);
        mEtInputPassword = (InputInfoEditText) v.findViewById(R.id.et_input_password);
        mEtInputPasswordAgain = (InputInfoEditText) v.findViewById(R.id.et_input_password_again);
    }

    private void registerListener() {
        // The back arrow uses the same onBackPressed path as the system back key, so the
        // confirm-before-discarding rule applies to both.
        mIvBack.setOnClickListener((view) -> onBackPressed());

        // The three watchers are identical: any edit in any field re-evaluates the save button.
        // Nothing is validated while typing.
        mEtInputOriginalPassword.setInputTextWatcher(new TextWatcher() {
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

        // Checks run in a fixed order and stop at the first failure. First the two new entries
        // must match, then the repeated entry must be exactly 6 characters, then the new password
        // must differ from the original. For example, "12345" typed twice passes the match check
        // and stops at the 6-digit tip. "123456" typed twice with an original of "123456" reaches
        // the third check and is rejected with the same-as-old toast.
        mTvRightest.setOnClickListener((v) -> {
            if (!mEtInputPassword.getText().equalsIgnoreCase(mEtInputPasswordAgain.getText())) {
                toast(R.string.new_pwd_input_different);
            } else if (6 != mEtInputPasswordAgain.getText().length()) {
                toast(R.string.please_set_6_digit_password_tip);
            } else if (mEtInputPasswordAgain.getText().equals(mEtInputOriginalPassword.getText())) {
                AtworkToast.showToast(getString(R.string.new_pwd_and_old_pwd_are_not_the_same));
            } else {
                updatePayPassword();
            }
        });
    }

    private void initRefreshUI() {
        mTvTitle.setText(R.string.modify_pay_password);
        mTvRightest.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseContext, R.color.common_blue_bg));
        mTvRightest.setVisibility(View.VISIBLE);
        mTvRightest.setText(getString(R.string.save));

        // All three fields are switched to numeric password input, so the digits are masked and a
        // number keyboard is offered.
        mEtInputOriginalPassword.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEtInputPassword.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEtInputPasswordAgain.setPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        refreshDoneBtnStatus();

    }

    /**
     * The progress dialog is shown before the request and dismissed in both callbacks. The new
     * password is read from the repeated field, which passed the match check. On success the user
     * sees a toast and the screen closes. On failure the error goes to the handler keyed by
     * WalletModifyPwd, and the fragment stays open with its input kept.
     */
    private void updatePayPassword() {
        ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(getActivity());
        progressDialogHelper.show();
        ModifyPayPasswordRequestJson modifyPayPasswordRequest = ModifyPayPasswordRequestJson.newInstance()
                .setOriginalPassword(mEtInputOriginalPassword.getText())
                .setNewPassword(mEtInputPasswordAgain.getText());
        WalletService.modifyPayPassword(modifyPayPasswordRequest, new BaseCallBackNetWorkListener() {

            @Override
            public void onSuccess() {
                progressDialogHelper.dismiss();
                toast(R.string.modify_pay_pwd_successfully);
                finish();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                progressDialogHelper.dismiss();
                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.WalletModifyPwd, errorCode, errorMsg);
            }
        });
    }

    private void handlePwdEditTextStatus(EditText editText, ImageView imageView) {
        if ((InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD) == editText.getInputType()) {
            imageView.setImageResource(R.mipmap.icon_show_pwd);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setSelection(editText.getText().length());
        } else {
            imageView.setImageResource(R.mipmap.icon_hide_pwd);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            editText.setSelection(editText.getText().length());
        }
    }


    /**
     * Save stays dimmed to alpha 0.5 and disabled while any of the three fields is empty. The
     * branch order only decides which empty field is found first, because the result is the same.
     * Save is enabled at full alpha only when all three fields hold text.
     */
    private void refreshDoneBtnStatus() {
        if (StringUtils.isEmpty(mEtInputOriginalPassword.getText())) {
            mTvRightest.setAlpha(0.5f);
            mTvRightest.setEnabled(false);
        } else if (StringUtils.isEmpty(mEtInputPassword.getText())) {
            mTvRightest.setAlpha(0.5f);
            mTvRightest.setEnabled(false);
        } else if (StringUtils.isEmpty(mEtInputPasswordAgain.getText())) {
            mTvRightest.setAlpha(0.5f);
            mTvRightest.setEnabled(false);
        } else {
            mTvRightest.setAlpha(1.0f);
            mTvRightest.setEnabled(true);
        }
    }

    /**
     * Returns false on every path; closing happens either at once or from the dialog's
     * bright-button listener. If the dialog is closed any other way, the page and its input stay.
     */
    @Override
    protected boolean onBackPressed() {

        if (isInputNothing()) {
            finish();
        } else {
            AtworkAlertDialog atworkAlertDialog = new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE).setContent(R.string.ask_giveup_modify_pwd);
            atworkAlertDialog.setClickBrightColorListener(dialog -> {
                finish();
            });
            atworkAlertDialog.show();
        }


        return false;
    }

    /**
     * True only when all three fields are empty, so a single character in any field makes back ask
     * for confirmation.
     */
    private boolean isInputNothing() {
        return StringUtils.isEmpty(mEtInputOriginalPassword.getText()) && StringUtils.isEmpty(mEtInputPassword.getText()) && StringUtils.isEmpty(mEtInputPasswordAgain.getText());
    }
}

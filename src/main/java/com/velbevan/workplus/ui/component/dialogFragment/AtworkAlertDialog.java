package com.velbevan.workplus.ui.component.dialogFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * The app's alert: an optional title, a text or an input box, a dead (cancel) button on the left
 * and a bright (confirm) button on the right. A button click runs its listener, then dismisses
 * the dialog. The setters return the dialog so calls can be chained.
 */
public class AtworkAlertDialog extends Dialog implements AtworkAlertInterface {

    public enum Type {
        /** Text with two equal buttons. */
        SIMPLE,
        /** Text with an input box; the bright button hands the input to the OnEditInputListener. */
        INPUT,
        /** Title and text with the buttons aligned right, like a platform alert. */
        CLASSIC
    }

    public interface OnEditInputListener {
        void onTextValue(String text);
    }

    /**
     * False once the bright button dismissed the dialog, true for any other dismissal (dead
     * button, back key, outside touch), so a dismiss listener can tell them apart.
     */
    public boolean shouldHandleDismissEvent = true;

    private Type mType;

    private TextView mTvTitle;
    private View mSvContent;
    private TextView mTvContent;
    private EditText mEtInput;
    private View mVButtonDivider;
    private LinearLayout mLlButtons;
    private TextView mTvBright;
    private TextView mTvDead;

    private OnBrightBtnClickListener mOnBrightBtnClickListener;
    private OnDeadBtnClickListener mOnDeadBtnClickListener;
    private OnEditInputListener mOnEditInputListener;

    public AtworkAlertDialog(Context context) {
        this(context, Type.SIMPLE);
    }

    public AtworkAlertDialog(Context context, Type type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_atwork_alert);

        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        mTvTitle = findViewById(R.id.tv_alert_title);
        mSvContent = findViewById(R.id.sv_alert_content);
        mTvContent = findViewById(R.id.tv_alert_content);
        mEtInput = findViewById(R.id.et_alert_input);
        mVButtonDivider = findViewById(R.id.v_alert_button_divider);
        mLlButtons = findViewById(R.id.ll_alert_buttons);
        mTvBright = findViewById(R.id.tv_alert_bright);
        mTvDead = findViewById(R.id.tv_alert_dead);

        mTvBright.setOnClickListener(v -> onBrightClick());
        mTvDead.setOnClickListener(v -> onDeadClick());

        setType(type);
    }

    private void onBrightClick() {
        shouldHandleDismissEvent = false;
        if (Type.INPUT == mType && null != mOnEditInputListener) {
            mOnEditInputListener.onTextValue(mEtInput.getText().toString());
        }
        if (null != mOnBrightBtnClickListener) {
            mOnBrightBtnClickListener.onClick(this);
        }
        dismiss();
    }

    @Override
    public void show() {
        shouldHandleDismissEvent = true;
        super.show();
    }

    private void onDeadClick() {
        shouldHandleDismissEvent = true;
        if (null != mOnDeadBtnClickListener) {
            mOnDeadBtnClickListener.onClick(this);
        }
        dismiss();
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = null == type ? Type.SIMPLE : type;

        mEtInput.setVisibility(Type.INPUT == mType ? View.VISIBLE : View.GONE);

        boolean classic = Type.CLASSIC == mType;
        mLlButtons.setGravity(classic ? Gravity.END : Gravity.NO_GRAVITY);
        layoutButton(mTvDead, classic);
        layoutButton(mTvBright, classic);
        refreshButtonDivider();
    }

    private void layoutButton(TextView button, boolean classic) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
        lp.width = classic ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        lp.weight = classic ? 0 : 1;
        button.setLayoutParams(lp);
    }

    private void refreshButtonDivider() {
        boolean both = View.VISIBLE == mTvBright.getVisibility() && View.VISIBLE == mTvDead.getVisibility();
        mVButtonDivider.setVisibility(both && Type.CLASSIC != mType ? View.VISIBLE : View.GONE);
    }

    public AtworkAlertDialog setTitleText(int resId) {
        return setTitleText(getContext().getString(resId));
    }

    public AtworkAlertDialog setTitleText(String title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setTitleText(null == title ? null : title.toString());
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public AtworkAlertDialog setContent(int resId) {
        return setContent(getContext().getString(resId));
    }

    public AtworkAlertDialog setContent(String content) {
        mTvContent.setText(content);
        mSvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AtworkAlertDialog setBrightBtnText(int resId) {
        mTvBright.setText(resId);
        return this;
    }

    public AtworkAlertDialog setDeadBtnText(int resId) {
        mTvDead.setText(resId);
        return this;
    }

    public AtworkAlertDialog setDeadBtnText(String text) {
        mTvDead.setText(text);
        return this;
    }

    public AtworkAlertDialog setBrightBtnTextColor(int color) {
        mTvBright.setTextColor(color);
        return this;
    }

    public AtworkAlertDialog setDeadBtnTextColor(int color) {
        mTvDead.setTextColor(color);
        return this;
    }

    public AtworkAlertDialog setClickBrightColorListener(OnBrightBtnClickListener listener) {
        mOnBrightBtnClickListener = listener;
        return this;
    }

    public AtworkAlertDialog setClickDeadColorListener(OnDeadBtnClickListener listener) {
        mOnDeadBtnClickListener = listener;
        return this;
    }

    public AtworkAlertDialog hideBrightBtn() {
        mTvBright.setVisibility(View.GONE);
        refreshButtonDivider();
        return this;
    }

    public AtworkAlertDialog hideDeadBtn() {
        mTvDead.setVisibility(View.GONE);
        refreshButtonDivider();
        return this;
    }

    public AtworkAlertDialog showBrightBtn() {
        mTvBright.setVisibility(View.VISIBLE);
        refreshButtonDivider();
        return this;
    }

    public AtworkAlertDialog showDeadBtn() {
        mTvDead.setVisibility(View.VISIBLE);
        refreshButtonDivider();
        return this;
    }

    public AtworkAlertDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    public AtworkAlertDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public AtworkAlertDialog setAlertCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The back key no longer closes the dialog; only its buttons do.
     */
    public AtworkAlertDialog setForbiddenBack() {
        setOnKeyListener((dialog, keyCode, event) -> KeyEvent.KEYCODE_BACK == keyCode);
        return this;
    }

    public AtworkAlertDialog setInputHint(int resId) {
        mEtInput.setHint(resId);
        return this;
    }

    public AtworkAlertDialog setInputType(int inputType) {
        mEtInput.setInputType(inputType);
        return this;
    }

    /**
     * Prefills the input box; with selectAll the whole text is selected, so typing replaces it.
     */
    public AtworkAlertDialog setEditTextLabel(String text, boolean selectAll) {
        mEtInput.setText(text);
        if (selectAll) {
            mEtInput.selectAll();
        } else {
            mEtInput.setSelection(mEtInput.getText().length());
        }
        return this;
    }

    public AtworkAlertDialog setOnEditInputListener(OnEditInputListener listener) {
        mOnEditInputListener = listener;
        return this;
    }

    /**
     * Focuses the input box and asks for the soft keyboard once the dialog shows.
     */
    public void showInput(Activity activity) {
        mEtInput.requestFocus();
        Window window = getWindow();
        if (null != window) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void hideInput(Activity activity) {
        Context context = null != activity ? activity : getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(mEtInput.getWindowToken(), 0);
        }
    }
}

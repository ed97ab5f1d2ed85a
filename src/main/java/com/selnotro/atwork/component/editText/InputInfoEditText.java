package com.selnotro.atwork.component.editText;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnotro.atwork.R;

/**
 * An input line with a clear button, shown while the line has focus and text, and, for
 * passwords, a button that shows or hides the typed text.
 */
public class InputInfoEditText extends LinearLayout {

    private final EditText mEtInput;
    private final ImageView mIvCancel;
    private final ImageView mIvShowPassword;

    private int mPasswordHiddenInputType;
    private int mPasswordShownInputType;
    private boolean mPasswordShown;

    public InputInfoEditText(Context context) {
        this(context, null);
    }

    public InputInfoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_input_info_edit_text, this);
        mEtInput = findViewById(R.id.et_input_info);
        mIvCancel = findViewById(R.id.iv_input_info_cancel);
        mIvShowPassword = findViewById(R.id.iv_input_info_show_password);

        mIvCancel.setOnClickListener(v -> mEtInput.setText(""));
        mIvShowPassword.setOnClickListener(v -> showPassword(!mPasswordShown));
        mEtInput.setOnFocusChangeListener((v, hasFocus) -> refreshCancel());
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshCancel();
            }
        });
    }

    private void refreshCancel() {
        boolean show = mEtInput.hasFocus() && 0 < mEtInput.getText().length();
        mIvCancel.setVisibility(show ? VISIBLE : GONE);
    }

    public String getText() {
        return mEtInput.getText().toString();
    }

    public EditText getEtInput() {
        return mEtInput;
    }

    public View getIvCancel() {
        return mIvCancel;
    }

    public void setHint(int resId) {
        mEtInput.setHint(resId);
    }

    public void setInputType(int inputType) {
        mEtInput.setInputType(inputType);
    }

    public void setInputTextWatcher(TextWatcher textWatcher) {
        mEtInput.addTextChangedListener(textWatcher);
    }

    /**
     * Makes this a password line: the text is hidden under hiddenInputType, and the eye button
     * switches to shownInputType (taking the class of hiddenInputType when it has none) with the
     * text readable.
     */
    public void setPasswordInputType(int hiddenInputType, int shownInputType) {
        mPasswordHiddenInputType = hiddenInputType;
        if (0 == (shownInputType & InputType.TYPE_MASK_CLASS)) {
            shownInputType |= hiddenInputType & InputType.TYPE_MASK_CLASS;
        }
        mPasswordShownInputType = shownInputType;
        mIvShowPassword.setVisibility(VISIBLE);
        showPassword(false);
    }

    private void showPassword(boolean shown) {
        mPasswordShown = shown;
        int selection = mEtInput.getSelectionEnd();
        mEtInput.setInputType(shown ? mPasswordShownInputType : mPasswordHiddenInputType);
        mEtInput.setTransformationMethod(shown ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        mEtInput.setSelection(Math.max(0, Math.min(selection, mEtInput.getText().length())));
        mIvShowPassword.setAlpha(shown ? 1f : 0.4f);
    }
}

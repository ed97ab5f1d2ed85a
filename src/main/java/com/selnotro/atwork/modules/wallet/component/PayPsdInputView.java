package com.selnotro.atwork.modules.wallet.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.selnotro.atwork.listener.TextWatcherAdapter;

/**
 * The pay password's box: six digits, hidden; the listener gets them once all six are typed.
 */
public class PayPsdInputView extends AppCompatEditText {

    private static final int PASSWORD_LENGTH = 6;

    private OnPasswordInputDoneListener mOnPasswordInputDoneListener;

    public interface OnPasswordInputDoneListener {
        void onDone(String pwd);
    }

    public PayPsdInputView(Context context) {
        this(context, null);
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (PASSWORD_LENGTH == s.length() && null != mOnPasswordInputDoneListener) {
                    mOnPasswordInputDoneListener.onDone(s.toString());
                }
            }
        });
    }

    public void setOnPasswordInputDoneListener(OnPasswordInputDoneListener onPasswordInputDoneListener) {
        mOnPasswordInputDoneListener = onPasswordInputDoneListener;
    }
}

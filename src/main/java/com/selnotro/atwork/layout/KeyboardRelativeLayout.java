package com.selnotro.atwork.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that tells when the soft keyboard comes up (KEYBOARD_STATE_SHOW, -3) or goes (KEYBOARD_STATE_HIDE,
 * -2), judged by how much its height shrinks or grows, and how high the keyboard is.
 */
public class KeyboardRelativeLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    public interface OnKeyboardChangeListener {
        void onKeyBoardStateChange(int state);
    }

    public interface OnKeyBoardHeightListener {
        void onKeyBoardHeight(int height);
    }

    private OnKeyboardChangeListener mOnKeyboardChangeListener;
    private OnKeyBoardHeightListener mOnKeyBoardHeightListener;

    public KeyboardRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        mOnKeyboardChangeListener = listener;
    }

    public void setOnKeyBoardHeightListener(OnKeyBoardHeightListener listener) {
        mOnKeyBoardHeightListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int threshold = (int) (100 * getResources().getDisplayMetrics().density);
        if (0 == oldh || Math.abs(oldh - h) < threshold) {
            return;
        }
        boolean shown = h < oldh;
        if (shown && null != mOnKeyBoardHeightListener) {
            mOnKeyBoardHeightListener.onKeyBoardHeight(oldh - h);
        }
        if (null != mOnKeyboardChangeListener) {
            mOnKeyboardChangeListener.onKeyBoardStateChange(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
    }
}

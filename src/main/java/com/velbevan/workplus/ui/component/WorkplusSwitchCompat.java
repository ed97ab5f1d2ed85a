package com.velbevan.workplus.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A SwitchCompat whose click can be handed to an OnClickNotPerformToggle: the switch then keeps
 * its state (no toggle, no thumb drag) and the listener decides, calling toggle() or
 * setChecked() itself.
 */
public class WorkplusSwitchCompat extends SwitchCompat {

    public interface OnClickNotPerformToggle {
        void onClick();
    }

    private OnClickNotPerformToggle mOnClickNotPerformToggle;

    public WorkplusSwitchCompat(Context context) {
        super(context);
    }

    public WorkplusSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkplusSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickNotPerformToggle(OnClickNotPerformToggle onClickNotPerformToggle) {
        mOnClickNotPerformToggle = onClickNotPerformToggle;
    }

    @Override
    public boolean performClick() {
        if (null == mOnClickNotPerformToggle) {
            return super.performClick();
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        mOnClickNotPerformToggle.onClick();
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null == mOnClickNotPerformToggle) {
            return super.onTouchEvent(event);
        }
        // A plain tap only: dragging the thumb would change the state behind the listener's back.
        if (!isEnabled()) {
            return isClickable();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                return true;
            case MotionEvent.ACTION_UP:
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
                if (isPressed() && inside) {
                    performClick();
                }
                setPressed(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
            default:
                return true;
        }
    }
}

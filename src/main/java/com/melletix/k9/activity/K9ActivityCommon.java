package com.melletix.k9.activity;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.melletix.k9.activity.misc.SwipeGestureDetector;

/**
 * What the mail screens share: the swipe gestures a screen asked for.
 */
public class K9ActivityCommon {

    private final Activity mActivity;
    private GestureDetector mGestureDetector;

    private K9ActivityCommon(Activity activity) {
        mActivity = activity;
    }

    public static K9ActivityCommon newInstance(Activity activity) {
        return new K9ActivityCommon(activity);
    }

    public void preDispatchTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
    }

    public void setupGestureDetector(SwipeGestureDetector.OnSwipeGestureListener listener) {
        mGestureDetector = new GestureDetector(mActivity, new SwipeGestureDetector(mActivity, listener));
    }

    public interface K9ActivityMagic {
        void setupGestureDetector(SwipeGestureDetector.OnSwipeGestureListener listener);
    }
}

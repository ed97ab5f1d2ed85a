package com.melletix.k9.activity.misc;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tells a listener of horizontal flings across the screen.
 */
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private static final int MIN_DISTANCE = 120;
    private final OnSwipeGestureListener mListener;

    public SwipeGestureDetector(Context context, OnSwipeGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
            return false;
        }
        if (dx < 0) {
            mListener.onSwipeRightToLeft(e1, e2);
        } else {
            mListener.onSwipeLeftToRight(e1, e2);
        }
        return true;
    }

    public interface OnSwipeGestureListener {
        void onSwipeRightToLeft(MotionEvent e1, MotionEvent e2);

        void onSwipeLeftToRight(MotionEvent e1, MotionEvent e2);
    }
}

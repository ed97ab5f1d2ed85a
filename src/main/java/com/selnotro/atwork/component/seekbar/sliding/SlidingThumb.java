package com.selnotro.atwork.component.seekbar.sliding;

/** A thumb of the sliding seek bar: where it stands on the bar, in pixels. */
class SlidingThumb {

    private final float mX;

    SlidingThumb(float x) {
        mX = x;
    }

    float getX() {
        return mX;
    }
}

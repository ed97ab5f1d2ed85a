package com.selnotro.atwork.component.seekbar.sliding.text;

/** The thumb of the text seek bar: where it stands on the bar, in pixels. */
class TextThumb {

    private final float mX;

    TextThumb(float x) {
        mX = x;
    }

    float getX() {
        return mX;
    }
}

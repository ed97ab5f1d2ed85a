package com.selnotro.atwork.component.seekbar.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A seek bar with two thumbs choosing a range of its ticks: the ticks between them are marked on the bar.
 */
public class SlidingSeekBar extends View {

    private int mLeftIndex;
    private int mRightIndex;

    public SlidingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLeftIndex() {
        return mLeftIndex;
    }

    public int getRightIndex() {
        return mRightIndex;
    }
}

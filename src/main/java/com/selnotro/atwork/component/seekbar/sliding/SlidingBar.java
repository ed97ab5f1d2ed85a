/*
 * Draws a sliding seek bar's horizontal track, with tick marks and a dot at each end, and maps a
 * thumb's x position to the nearest tick. The track's position and length are fixed when it is
 * built. setTickCount respaces the ticks over that same length. setTimerSeekBar must be called
 * before draw, because drawTicks reads the seek bar's left and right indices to color the ticks
 * between them.
 */
package com.selnotro.atwork.component.seekbar.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

class SlidingBar {
    private final float mLeftX;
    private final float mRightX;
    private final float mY;
    private final float mTickStartY;
    private final float mTickEndY;
    private final Paint mPaint;
    private final int mBarColor;
    private final float mTickHeight;

    private static final float DEFAULT_BAR_RADIUS =  5;

    private float mTickDistance;
    private int mNumSegments;
    private float mRadius;

    private SlidingSeekBar timerSeekBar;




    SlidingBar(Context context, float leftX, float y, float segmentWidth, int numSegments, float segmentHeight,
                      float tickHeight, int barColor) {
        mLeftX = leftX;
        mRightX = leftX + segmentWidth;
        mY = y;

        // numSegments is really the tick count. For example, 5 ticks give 4 segments, and a width
        // of 400 gives a tick distance of 100.
        mNumSegments = numSegments - 1; //片段数等于刻度数减一
        mTickDistance = segmentWidth / mNumSegments;
        // The tick height always comes from 10dp. The tickHeight argument only sets the stroke
        // width. Each tick runs from half its height above the track down to the track line.
        mTickHeight = dp2px(context, 10);
        mTickStartY = mY - mTickHeight / 2;
        mTickEndY = mY;
        mPaint = new Paint();
        mPaint.setColor(barColor);
        mPaint.setStrokeWidth(tickHeight);
        mPaint.setAntiAlias(true);
        mBarColor = barColor;

        //圆点大小
        mRadius = dp2px(context, DEFAULT_BAR_RADIUS);
    }

    void draw(Canvas canvas) {
        mPaint.setColor(mBarColor);
        canvas.drawLine(mLeftX, mY, mRightX, mY, mPaint);
        drawTicks(canvas);
    }

    float getLeftX() {return mLeftX;}

    float getRightX() {return mRightX;}

    /**
     * 获得离自己最近的刻度的坐标
     */
    float getNearestTickCoordinate(SlidingThumb thumb) {
        final int nearestTickIndex = getNearestTickIndex(thumb);
        // For example, index 2 with a tick distance of 100 and mLeftX 20 gives 220.
        final float nearestTickCoordinate = mLeftX + (nearestTickIndex * mTickDistance);
        return nearestTickCoordinate;
    }

    /**
     * 获得离自己最近的刻度的索引
     */
    int getNearestTickIndex(SlidingThumb thumb) {
        final float thumbX = thumb.getX();
        final float offsetX = thumbX - mLeftX;
        // Adding half a tick distance before truncating rounds to the nearest tick. With distance
        // 100 and offset 160: (160+50)/100 = 2.1, giving 2. Offset 140 gives 1.9, giving 1.
        final int nearestTickIndex = (int) ((offsetX + mTickDistance / 2) / mTickDistance);
        return nearestTickIndex;
    }

    /** 重新设置刻度数量 */
    void setTickCount(int tickCount) {
        // The track length stays the same and only the spacing changes.
        float totalLength = mRightX - mLeftX;
        mNumSegments = tickCount - 1;
        mTickDistance = totalLength / mNumSegments;
    }

    private void drawTicks(Canvas canvas) {
        //绘制刻度标尺
        for (int i = 0; i < mNumSegments; i++) {
            //在此位置绘制刻度
            final float tickX = mLeftX + i * mTickDistance;

            // The comparison is strict, so the ticks at the left and right indices themselves keep
            // the bar color.
            if(i > timerSeekBar.getLeftIndex() && i < timerSeekBar.getRightIndex()) {
                mPaint.setColor(Color.BLACK);
            } else {
                mPaint.setColor(mBarColor);
            }

            if (i == 0) { //刻度为起始时
                // This y works out to (mY - h/2 + mY + h/2)/2 = mY, so the dot is centered on the
                // track line.
                canvas.drawCircle(tickX, (mTickStartY + (mY + 1.0f * mTickHeight / 2)) / 2, mRadius, mPaint);
            } else { //其他刻度时
                canvas.drawLine(tickX, mTickStartY, tickX, mTickEndY, mPaint);
            }
        }

        //结束时的圆
        canvas.drawCircle(mRightX, (mTickStartY + (mY + 1.0f * mTickHeight / 2)) / 2, mRadius, mPaint);
    }

    public void setTimerSeekBar(SlidingSeekBar timerSeekBar) {
        this.timerSeekBar = timerSeekBar;
    }

    public static int dp2px(Context  context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 5dp at density 1.5 gives 7.5 + 0.5
        // = 8.
        return (int) (dpValue * scale + 0.5f);
    }
}

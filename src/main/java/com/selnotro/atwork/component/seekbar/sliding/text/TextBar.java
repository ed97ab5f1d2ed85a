/*
 * Draws a horizontal bar with evenly spaced round dots and snaps a thumb's x position to the
 * nearest dot. The ends and the vertical position are fixed at construction. Only the tick count,
 * and with it the spacing, can change later through setTickCount.
 */
package com.selnotro.atwork.component.seekbar.sliding.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

class TextBar {

    private static final float DEFAULT_BAR_RADIUS = 5f;

    private final float mLeftX;
    private final float mRightX;
    private final float mY;
    private final float mTickEndY, mTickStartY;
    private final float mTickHeight;
    private int mNumSegments;
    private float mTickDistance;
    private float mRadius;

    private final Paint mPaint;

    TextBar(Context context, float startX, float startY, float widthPixels,
            
            int numSegments, float tickHeightDP, float barWeight, int barColor) {
        this.mLeftX = startX;
        this.mRightX = mLeftX + widthPixels;
        this.mY = startY;
        // The argument counts ticks, so there is one segment fewer; for example, a width of 400 px
        // with 5 ticks gives 4 segments 100 px apart.
        this.mNumSegments = numSegments - 1;
        mTickDistance = widthPixels / mNumSegments;
        mTickHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tickHeightDP,
                context.getResources().getDisplayMetrics());
        // Both ends are centred on mY, so the midpoint used for the dots is mY itself.
        mTickStartY = mY - mTickHeight / 2;
        mTickEndY = mY + mTickHeight / 2;

        mPaint = new Paint();
        mPaint.setColor(barColor);
        mPaint.setStrokeWidth(barWeight);
        mPaint.setAntiAlias(true);

        // The dot radius is 5 dp converted with rounding; at density 3 it becomes 15 px.
        mRadius = dp2px(context, DEFAULT_BAR_RADIUS);
    }

    void draw(Canvas canvas) {
        canvas.drawLine(mLeftX, mY, mRightX, mY, mPaint);
        drawTicks(canvas);
    }

    float getLeftX() {
        return mLeftX;
    }

    float getRightX() {
        return mRightX;
    }

    float getNearestTickCoordinate(TextThumb pressedThumb) {
        int nearestTickIndex = getNearestTickIndex(pressedThumb);
        float nearestTickCoordinate = mLeftX + nearestTickIndex * mTickDistance;
        return nearestTickCoordinate;
    }

    int getNearestTickIndex(TextThumb pressedThumb) {
        // Adding half a spacing before truncating rounds to the nearest tick: with a spacing of
        // 100, a thumb 149 px right of mLeftX gives index 1 and one at 151 px gives index 2.
        int nearestTickIndex = (int) ((pressedThumb.getX() - mLeftX + mTickDistance / 2) / mTickDistance);
        return nearestTickIndex;
    }

    void setTickCount(int tickCount) {
        mNumSegments = tickCount - 1;
        mTickDistance = (mRightX - mLeftX) / mNumSegments;
    }

    private void drawTicks(Canvas canvas) {
        // The loop draws only the segment starts; the last dot is placed at mRightX directly, so
        // it sits exactly on the bar's end.
        for (int i = 0; i < mNumSegments; i++) {
            float x = mLeftX + i * mTickDistance;
            canvas.drawCircle(x, (mTickStartY + mTickEndY) /2 , mRadius, mPaint);
        }
        canvas.drawCircle(mRightX, (mTickStartY + mTickEndY) /2 , mRadius, mPaint);
    }

    
    public static int dp2px(Context context, float dpValue){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}

/*
 * Draws a horizontally centered row of equal dots at half the view height, painting the dot at
 * mSelectedIndex in the button color and the others in a translucent black. Both constructors
 * build the two paints before calling initDots, which reads the radius and colors and posts
 * animationRunnable to the handler. mSelectedIndex starts at -1, so no dot is highlighted until it
 * is changed. onMeasure stores the size that onDraw uses to place the dots.
 */
package com.selrivio.bead12.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DotsTicker;

/**
 * View that draws a row of dots, highlighting the one at the selected index.
 */
public final class DotsProgressBar extends View {
    public float mDotRadius;
    public final int mDotSpacing = 4;
    public int mDotsCount = 3;
    public final Paint mSelectedPaint;
    public final Paint mUnselectedPaint;
    public int mFrame = 1;
    public int mSelectedIndex;
    public int mViewWidth;
    public int mViewHeight;
    public final DotsTicker animationRunnable = new DotsTicker(this, 11);
    public final Handler handler = new Handler();

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        initDots(context);
    }

    public DotsProgressBar(Context ctx) {
        super(ctx);
        mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initDots(ctx);
    }

    public final void initDots(Context ctx) {
        mDotRadius = ctx.getResources().getDimension(com.selrivio.inappmarket.R.dimen.padding_5);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(ctx.getResources().getColor(com.selrivio.bead12.R.color.button_color));
        mUnselectedPaint.setStyle(Paint.Style.FILL);
        mUnselectedPaint.setColor(0x33000000);
        mSelectedIndex = -1;

        // Removing before posting keeps a pending copy of the runnable from being queued twice on
        // this handler if initDots runs again.
        handler.removeCallbacks(animationRunnable);
        handler.post(animationRunnable);
    }

    public final void setDotsCount(int number) {
        mDotsCount = number;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For width 100, radius 5, three dots and spacing 4 this gives (100 - 30 - 8) / 2 = 31,
        // and each loop step adds 14, so circles are drawn at x = 31, 45 and 59.
        float start = ((mViewWidth - (mDotsCount * (mDotRadius * 2))) - ((mDotsCount - 1) * mDotSpacing)) / 2;
        float y = mViewHeight / 2;
        for (int i = 0; i < mDotsCount; i++) {
            if (i == mSelectedIndex) {
                canvas.drawCircle(start, y, mDotRadius, mSelectedPaint);
            } else {
                canvas.drawCircle(start, y, mDotRadius, mUnselectedPaint);
            }
            start += (mDotRadius * 2) + mDotSpacing;
        }
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        mViewWidth = widthSize;
        // The cast applies to mDotRadius before doubling, so a radius of 5.5 becomes a content
        // height of 10, to which top and bottom padding are added.
        int minHeight = (int) mDotRadius * 2;
        mViewHeight = getPaddingBottom() + minHeight + getPaddingTop();
        setMeasuredDimension(mViewWidth, mViewHeight);
    }
}

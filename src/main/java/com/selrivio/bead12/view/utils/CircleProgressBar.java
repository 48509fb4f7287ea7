/*
 * Draws a filled pie wedge that grows with progress, inside the largest centered circle that fits
 * the measured size. setProgress turns a raw value into a whole percent of mMaxProgress, picks one
 * of three colors from that percent, stores the sweep angle and asks for a redraw. onDraw then
 * paints the wedge into the rectangle that onMeasure computed, so a measure pass must come before
 * the first draw.
 */
package com.selrivio.bead12.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selrivio.bead12.R;

public final class CircleProgressBar extends View {
    public Paint mPaintProgress;
    public final Path mArcPath;
    public int mSweepAngle;
    public RectF mRectF;
    public int mMaxProgress = 100;
    public float mCenterX;
    public float mCenterY;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPath = new Path();

        initPaint();
    }

    public CircleProgressBar(Context context) {
        super(context);
        mArcPath = new Path();

        initPaint();
    }

    public final void initPaint() {
        this.mPaintProgress = new Paint();
        this.mPaintProgress.setAntiAlias(true);
        this.mPaintProgress.setStyle(Paint.Style.FILL);
        this.mPaintProgress.setColor(getContext().getResources().getColor(R.color.progress_start));
    }

    public final int getMaxProgress() {
        return mMaxProgress;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The wedge starts at 12 o'clock (-90 degrees) and sweeps counter-clockwise because the
        // sweep is negated; useCenter true closes the arc to the center, giving a pie slice rather
        // than a ring.
        canvas.drawArc(this.mRectF, -90, -mSweepAngle, true, this.mPaintProgress);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int circleWidth = MeasureSpec.getSize(widthMeasureSpec);
        int circleHeight = MeasureSpec.getSize(heightMeasureSpec);
        int radius;
        // The radius comes from the smaller side, e.g. a 300 by 200 view gives radius 100 and a
        // bounding square from (50,0) to (250,200).
        if (circleWidth > circleHeight) {
            radius = circleHeight / 2;
        } else {
            radius = circleWidth / 2;
        }
        this.mArcPath.reset();
        mCenterX = circleWidth / 2F;
        mCenterY = circleHeight / 2F;
        mRectF = new RectF((mCenterX - radius), (mCenterY - radius), mCenterX + radius, mCenterY + radius);
    }

    public final void setMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
    }

    public final void setProgress(int progress) {
        // Integer math truncates at both steps: progress 29 of max 60 gives 48 percent and then a
        // sweep of 172 degrees; a max of 0 throws ArithmeticException here.
        int currProgress = progress * 100 / this.mMaxProgress;

        if (currProgress < 15) {
            this.mPaintProgress.setColor(getContext().getResources().getColor(R.color.progress_end));
        } else if (currProgress < 45) {
            this.mPaintProgress.setColor(getContext().getResources().getColor(R.color.progress_mid));
        } else {
            this.mPaintProgress.setColor(getContext().getResources().getColor(R.color.progress_start));
        }

        // total angle for the arc is 360 degree
        // setting the angle according to the progress
        mSweepAngle = currProgress * 360 / 100;
        invalidate();
    }
}

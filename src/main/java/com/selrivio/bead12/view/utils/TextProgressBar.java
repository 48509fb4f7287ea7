/*
 * Extends the platform ProgressBar to draw a text label over the bar after the bar itself has been
 * drawn. The label defaults to the loader string. setText and setTextColor change it afterwards.
 */
package com.selrivio.bead12.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.selrivio.bead12.R;

import androidx.core.content.res.ResourcesCompat;

public final class TextProgressBar extends ProgressBar {
    public String text;
    public final Paint textPaint;

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.text = getResources().getString(R.string.loader);
        this.textPaint = new Paint();
        this.textPaint.setColor(context.getResources().getColor(R.color.button_color));
    }

    public TextProgressBar(Context ctx) {
        super(ctx);
        this.text = getResources().getString(R.string.loader);
        this.textPaint = new Paint();
        this.textPaint.setColor(ctx.getResources().getColor(com.selrivio.bead12.R.color.button_color));
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final Rect textBounds = new Rect();
        // The bounds are measured before the size and typeface below are applied, so they reflect
        // whatever the paint held from the previous draw, or its defaults on the first one.
        this.textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
        this.textPaint.setTextSize(getContext().getResources().getDimension(com.selrivio.inappmarket.R.dimen.text_18));
        final Typeface typeface = ResourcesCompat.getFont(getContext(), com.selrivio.inappmarket.R.font.selrivio_font_bold);
        this.textPaint.setTypeface(typeface != null ? typeface : Typeface.DEFAULT_BOLD);
        // Subtracting the bounds' center from the view's center centers the glyphs; for a 200 by
        // 40 view and a bounds center of (50,-7), the text is drawn at x 50 on baseline 27.
        final int x = (getWidth() / 2) - textBounds.centerX();
        final int y = (getHeight() / 2) - textBounds.centerY();
        canvas.drawText(this.text, x, y, this.textPaint);
    }

    public final synchronized void setText(final String text) {
        this.text = text;
        drawableStateChanged();
    }

    public final void setTextColor(final int color) {
        this.textPaint.setColor(color);
        drawableStateChanged();
    }
}

/*
 * Layer that fills a rectangle of the model's width and height with a solid color. drawLayer maps
 * the four corners through the parent matrix, builds a closed path and draws it with a reused
 * paint. The paint's color can come from an animation, its alpha blends the color's own alpha with
 * the layer opacity and the parent alpha, and it may carry a shadow and a color filter.
 * addValueCallback installs the color and filter animations.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public final class ShapeContent extends LayerBase {
    public final LayerModel shape;
    public final RectF rect = new RectF();
    public final LayerPaint fillPaint = new LayerPaint();
    /**
     * Holds the x and y of four corners, in the order top-left, top-right, bottom-right,
     * bottom-left. It is refilled on each draw rather than reallocated.
     */
    public final float[] points = new float[8];
    public final Path path = new Path();
    public CallbackAnimation strokeAnimation;
    public CallbackAnimation fillAnimation;

    public ShapeContent(AnimationHost host, LayerModel model) {
        super(host, model);
        this.shape = model;
        this.fillPaint.setAlpha(0);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(model.solidColor);
    }

    @Override
    public final void addValueCallback(TaggedCallback callback, Object property) {
        super.addValueCallback(callback, property);
        // COLOR_FILTER feeds fillAnimation, which sets the paint's color filter; a boxed 1 feeds
        // strokeAnimation, which sets the fill color. Integer.valueOf(1) is a cached instance, so
        // this identity check matches an autoboxed 1.
        if (property == AnimatableProperty.COLOR_FILTER) {
            this.fillAnimation = new CallbackAnimation(callback, null);
        } else if (property == Integer.valueOf(1)) {
            this.strokeAnimation = new CallbackAnimation(callback, null);
        }
    }

    @Override
    public final void getBounds(RectF bounds, Matrix parentMatrix, boolean postTranslate) {
        super.getBounds(bounds, parentMatrix, postTranslate);
        LayerModel model = this.shape;
        float width = model.width;
        float height = model.height;
        RectF rect = this.rect;
        // The bounds become the model rectangle mapped through boundsMatrix, replacing whatever
        // super.getBounds wrote into them.
        rect.set(0.0f, 0.0f, width, height);
        this.boundsMatrix.mapRect(rect);
        bounds.set(rect);
    }

    @Override
    public final void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha, ShadowSpec shadowRenderer) {
        LayerModel model = this.shape;
        int baseAlpha = Color.alpha(model.solidColor);
        // A fully transparent model color skips drawing even when an animation would supply an
        // opaque color.
        if (baseAlpha == 0) {
            return;
        }
        CallbackAnimation colorAnimation = this.strokeAnimation;
        LayerPaint paint = this.fillPaint;
        Integer color = colorAnimation == null ? null : (Integer) colorAnimation.currentValue();
        if (color != null) {
            paint.setColor(color.intValue());
        } else {
            paint.setColor(model.solidColor);
        }
        AnimationValue opacity = this.transform.opacity;
        // Opacity is a percentage that defaults to 100. For example, color alpha 255, opacity 50
        // and parent alpha 255 give 255/255 * 50/100 * 1 * 255 = 127.5, which truncates to 127.
        int alpha = (int) (baseAlpha / 255.0f * (opacity == null ? 100 : ((Integer) opacity.currentValue()).intValue()) / 100.0f
                * (parentAlpha / 255.0f) * 255.0f);
        paint.setAlpha(alpha);
        if (shadowRenderer != null) {
            if (Color.alpha(shadowRenderer.color) > 0) {
                // The radius is raised to at least Float.MIN_VALUE because, on Android, a radius
                // of 0 removes the shadow layer.
                paint.setShadowLayer(Math.max(shadowRenderer.radius, Float.MIN_VALUE), shadowRenderer.dx, shadowRenderer.dy, shadowRenderer.color);
            } else {
                paint.clearShadowLayer();
            }
        } else {
            paint.clearShadowLayer();
        }
        CallbackAnimation filterAnimation = this.fillAnimation;
        if (filterAnimation != null) {
            paint.setColorFilter((ColorFilter) filterAnimation.currentValue());
        }
        if (alpha > 0) {
            float[] corners = this.points;
            corners[0] = 0.0f;
            corners[1] = 0.0f;
            float width = model.width;
            corners[2] = width;
            corners[3] = 0.0f;
            corners[4] = width;
            float height = model.height;
            corners[5] = height;
            corners[6] = 0.0f;
            corners[7] = height;
            parentMatrix.mapPoints(corners);
            Path path = this.path;
            path.reset();
            path.moveTo(corners[0], corners[1]);
            path.lineTo(corners[2], corners[3]);
            path.lineTo(corners[4], corners[5]);
            path.lineTo(corners[6], corners[7]);
            path.lineTo(corners[0], corners[1]);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}

/*
 * Wraps a point keyframe and precomputes an Android Path running from its start point to its end
 * point. The constructor copies the wrapped keyframe's values, interpolator, frames and progress
 * bounds into the base class, then calls updatePath. updatePath reads the tangents from the
 * wrapped keyframe. It leaves path unchanged when either endpoint is null or when both endpoints
 * are the same point.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;

public final class CachedPathKeyframe extends BaseKeyframe<PointF> {
    public final BaseKeyframe<PointF> keyframe;
    /**
     * Stays null if the constructor's updatePath call returned early, for example when start and
     * end are both (5,5).
     */
    public Path path;

    public CachedPathKeyframe(Composition composition, BaseKeyframe<PointF> keyframe) {
        super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator, keyframe.startFrame, keyframe.endFrame, keyframe.startProgress, keyframe.endProgress);
        this.keyframe = keyframe;
        updatePath();
    }

    public final void updatePath() {
        boolean equals;
        Object obj = startValue;
        Object endVal = this.endValue;
        if (endVal != null && obj != null &&
                ((PointF) obj).equals(((PointF) endVal).x, ((PointF) endVal).y)) {
            equals = true;
        } else {
            equals = false;
        }

        if (obj == null || endVal == null || equals) {
            return;
        }

        PointF start = (PointF) obj;
        PointF end = (PointF) endVal;
        PointF inTangent = keyframe.inTangent;
        PointF outTangent = keyframe.outTangent;

        Matrix matrix = MatrixConstants.IDENTITY;
        Path newPath = new Path();
        newPath.moveTo(start.x, start.y);

        // A cubic curve is used only when both tangents exist and at least one has non-zero
        // length. The control points are offsets from each endpoint: start (0,0) with inTangent
        // (10,0) gives a first control point of (10,0). Otherwise a straight line is drawn.
        if (inTangent != null && outTangent != null
                && (inTangent.length() != 0 || outTangent.length() != 0)) {
            float cp1x = start.x + inTangent.x;
            float cp1y = start.y + inTangent.y;
            float cp2x = end.x + outTangent.x;
            float cp2y = end.y + outTangent.y;
            newPath.cubicTo(cp1x, cp1y, cp2x, cp2y, end.x, end.y);
        } else {
            newPath.lineTo(end.x, end.y);
        }

        this.path = newPath;
    }
}

/*
 * Finds the point at a given progress along a keyframe's path, using a cached PathMeasure and
 * reusing one PointF and two float arrays across calls, so a point measured from the path is the
 * same object every time.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.ArrayList;

public final class PathKeyframeAnimator extends KeyframeAnimator {
    public PathKeyframe lastSegment;
    public final PointF tempPoint = new PointF();
    public final float[] tempPos = new float[2];
    public final float[] tempTan = new float[2];
    public final PathMeasure pathMeasure = new PathMeasure();

    public PathKeyframeAnimator(ArrayList keyframes) {
        super(keyframes);
    }

    @Override
    public final Object getValue(Keyframe keyframe, float keyframeProgress) {
        PathKeyframe pathKeyframe = (PathKeyframe) keyframe;
        Path path2 = pathKeyframe.path;
        ValueInterpolator customInterpolator = this.customInterpolator;
        // A custom interpolator is tried only when the keyframe has a pointY; a null result falls
        // through to the path.
        if (customInterpolator != null && keyframe.pointY != null) {
            PointF value = (PointF) customInterpolator.interpolate(pathKeyframe.pointX, pathKeyframe.pointY, (PointF) pathKeyframe.startValue, (PointF) pathKeyframe.endValue, progress(), keyframeProgress, this.progressScale);
            if (value != null) {
                return value;
            }
        }
        // Without a path, the keyframe's start value is returned as is.
        if (path2 == null) {
            return (PointF) keyframe.startValue;
        }
        // The path is loaded into the measurer only when the keyframe changes, so repeated calls
        // for one keyframe skip re-measuring.
        if (this.lastSegment != pathKeyframe) {
            this.pathMeasure.setPath(path2, false);
            this.lastSegment = pathKeyframe;
        }
        float length = this.pathMeasure.getLength();
        // Progress scales the path length: 0.5 on a 200-unit path gives distance 100, and progress
        // outside 0 to 1 lands off the path.
        float distance = keyframeProgress * length;
        this.pathMeasure.getPosTan(distance, this.tempPos, this.tempTan);
        PointF pointF = this.tempPoint;
        float[] fArr = this.tempPos;
        pointF.set(fArr[0], fArr[1]);
        // Extrapolate along the tangent when the distance falls outside the path
        if (distance < 0.0f) {
            float[] fArr2 = this.tempTan;
            pointF.offset(fArr2[0] * distance, fArr2[1] * distance);
            return pointF;
        }
        if (distance > length) {
            float[] fArr3 = this.tempTan;
            float f = distance - length;
            pointF.offset(fArr3[0] * f, fArr3[1] * f);
        }
        return pointF;
    }
}

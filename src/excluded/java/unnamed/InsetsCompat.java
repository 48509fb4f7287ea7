/*
 * A base insets implementation whose queries report nothing: zero insets, not consumed, no round
 * corners, no cutout, every type visible and empty rect lists, while every setter does nothing.
 * Gesture and waterfall insets fall back to the system window insets. Equality and hashing go
 * through the overridable getters, so a subclass compares by whatever its getters return. The
 * static CONSUMED value is built once, when the class loads, from the builder chosen for the
 * running SDK level.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class InsetsCompat {
    public static final WindowInsetsImpl CONSUMED;
    /**
     * All three impl getters below return this same value.
     */
    public final WindowInsetsImpl impl;

    static {
        // Takes the first builder whose minimum level the device meets, checking from 36 down to
        // 29 and using the base builder otherwise; SDK 33, for example, gets InsetsImpl31. It then
        // builds and follows getImpl, getRootImpl and getConsumedImpl.
        int v = Build.VERSION.SDK_INT;
        CONSUMED = (v >= 36 ? new InsetsImpl36()
                : v >= 35 ? new InsetsImpl35()
                : v >= 34 ? new InsetsImpl34()
                : v >= 31 ? new InsetsImpl31()
                : v >= 30 ? new InsetsImpl30()
                : v >= 29 ? new InsetsImpl29()
                : new InsetsImplBase())
                .build().impl.getImpl().impl.getRootImpl().impl.getConsumedImpl();
    }

    public InsetsCompat(WindowInsetsImpl impl) {
        this.impl = impl;
    }

    public WindowInsetsImpl getImpl() {
        return impl;
    }

    public WindowInsetsImpl getRootImpl() {
        return impl;
    }

    public WindowInsetsImpl getConsumedImpl() {
        return impl;
    }

    public void onViewAttached(View v) {

    }

    public void onViewDetached(View v) {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InsetsCompat)) return false;
        InsetsCompat other = (InsetsCompat) o;
        // The impl field is not compared. Only the consumed state, round corners, system window
        // insets, tappable element insets and cutout are, and Objects.equals accepts a null
        // cutout.
        return isConsumed() == other.isConsumed() && isRoundCorners() == other.isRoundCorners()
                && Objects.equals(getSystemWindowInsets(),
                other.getSystemWindowInsets())
                && Objects.equals(getTappableElementInsets(),
                other.getTappableElementInsets())
                && Objects.equals(getDisplayCutout(), other.getDisplayCutout());
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, so equal objects hash alike.
        return Objects.hash(isConsumed(), isRoundCorners(), getSystemWindowInsets(),
                getTappableElementInsets(), getDisplayCutout());
    }

    public boolean isRoundCorners() {
        return false;
    }

    public boolean isConsumed() {
        return false;
    }

    public Insets getSystemWindowInsets() {
        return Insets.NONE;
    }

    public Insets getMaxInsets(int typeMask) {
        // 8 is the IME type bit
        if ((typeMask & 8) != 0) {
            ErrorLog.fail("Unable to query the maximum insets for IME");
            return null;
        }
        return Insets.NONE;
    }

    public Insets getTappableElementInsets() {
        return Insets.NONE;
    }

    public boolean isVisible(int typeMask) {
        return true;
    }

    public void reset() {
    }

    public void onTypeMaskChanged(int typeMask) {
    }

    public List<Rect> getBoundingRects(int type) {
        return Collections.emptyList();
    }

    public void setBoundingRects(Rect[][] boundingRects) {
    }

    public List<Rect> getPaddingRects(int type) {
        return Collections.emptyList();
    }

    /**
     * These three defer to getSystemWindowInsets, so a subclass that overrides only that method
     * changes them as well.
     */
    public Insets getSystemGestureInsets() {
        return getSystemWindowInsets();
    }

    public Insets getMandatorySystemGestureInsets() {
        return getSystemWindowInsets();
    }

    public Insets getWaterfallInsets() {
        return getSystemWindowInsets();
    }

    /**
     * Ignores all four amounts and always returns CONSUMED.
     */
    public WindowInsetsImpl insetsForEdges(int l, int t, int r, int b) {
        return CONSUMED;
    }

    public void setInsetsArray(Insets[] insets) {
    }

    public void setSystemInsets(Insets systemInsets) {

    }

    public void setRootInsets(WindowInsetsImpl insets) {

    }

    public void setStableInsets(Insets stableInsets) {
    }

    public void setDisplayCutout(DisplayCutoutWrapper displayCutoutCompat) {
    }

    public void setPaddingRects(Rect[][] paddingRects) {
    }

    public void setConsumedInsets(WindowInsetsImpl impl) {
    }

    public Insets getInsets(int typeMask) {
        return Insets.NONE;
    }

    /**
     * Null stands for no cutout, and both equals and hashCode accept it.
     */
    public DisplayCutoutCompat getDisplayCutout() {
        return null;
    }
}

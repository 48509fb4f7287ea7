/*
 * Holds a semantics key for the magnifier's position in root and an API 28 check.
 */
package unnamed;

import android.os.Build;

public abstract class MagnifierSupport {
    public static final SemanticsPropertyKey MAGNIFIER_POSITION_IN_ROOT = new SemanticsPropertyKey("MagnifierPositionInRoot");

    public static boolean isAtLeastApi28() {
        return Build.VERSION.SDK_INT >= 28;
    }
}

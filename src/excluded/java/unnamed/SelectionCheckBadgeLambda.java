/*
 * Captures a stroke color and a stroke width and, when invoked with a DrawScope, a Composer and an
 * Integer, forwards all of them to the selection badge border layout function.
 */
package unnamed;

import com.selrivio.inappmarket.ui.component.SelectionCheckBadgeKt;

public final class SelectionCheckBadgeLambda implements Function3 {
    public final float $strokeWidthPx;
    public final long $strokeColor;

    public SelectionCheckBadgeLambda(long strokeColor, float strokeWidthPx) {
        this.$strokeWidthPx = strokeWidthPx;
        this.$strokeColor = strokeColor;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        return SelectionCheckBadgeKt.selectionBadgeBorderLayout(this.$strokeWidthPx, this.$strokeColor, (DrawScope) p1, (Composer) p2, ((Integer) p3).intValue());
    }
}

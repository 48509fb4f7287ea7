/*
 * Stores up to five captured values, a mode and a flag word, and on invoke(composer, changeMask)
 * casts them to the types that mode expects and forwards them to one rendering call. Mode 0
 * renders a navigation screen and returns that call's result. Mode 1 renders layout content, mode
 * 2 a panel, and any other mode an indicator; each of these returns the shared unit instance. If
 * the stored objects don't match the mode's types, invoke fails with a ClassCastException.
 */
package unnamed;

import androidx.navigation.NavBackStackEntry;

import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator;
import com.selrivio.inappmarket.ui.navigation.BaseScreen;

public final class DelegatingAction implements SuspendFunction2 {
    public final int mode;
    public final Object first, second, third, fourth, fifth;
    public final int flags;

    /**
     * Always sets mode 1, whose branch casts the fields back to exactly these parameter types.
     */
    public DelegatingAction(LayoutTarget first, LayoutModifier second, BlockFunction third, LayoutAlignment fourth, LayoutPadding fifth, int state, int flags) {
        this.mode = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.flags = flags;
    }

    /**
     * Argument order differs from the field names: the third argument lands in field fourth and
     * the fourth in field third, so each caller must order its values to match its mode's casts.
     */
    public DelegatingAction(Object first, Object second, Object fourth, Object third, Object fifth, int flags, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
        this.fifth = fifth;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int mode = this.mode;
        UnitResult u = UnitResult.INSTANCE;
        int flags = this.flags;
        Object fifth = this.fifth;
        Object third = this.third;
        Object fourth = this.fourth;
        Object second = this.second;
        Object first = this.first;
        // mode picks the composable call this lambda forwards to
        switch (mode) {
            case 0:
                SelriVioNavigator n = (SelriVioNavigator) first;
                BaseScreen s = (BaseScreen) second;
                NavBackStackEntry e = (NavBackStackEntry) fourth;
                BlockFunction firstBlock = (BlockFunction) third;
                BlockFunction secondBlock = (BlockFunction) fifth;
                ComposeSession composer = (ComposeSession) p1;
                int changed = (Integer) p2;
                // Only this branch returns the callee's result instead of the unit instance, and
                // it passes the stored flags unchanged rather than through updateFlags.
                return SelriVioNavigator.renderScreen(n, s, e, firstBlock, secondBlock, this.flags, composer, changed);
            case 1:
                LayoutTarget target = (LayoutTarget) this.first;
                LayoutModifier modifier = (LayoutModifier) second;
                BlockFunction bf = (BlockFunction) third;
                LayoutAlignment alignment = (LayoutAlignment) fourth;
                LayoutPadding padding = (LayoutPadding) fifth;
                composer = (ComposeSession) p1;
                int changed1 = (Integer) p2;
                // Both the fixed constant and the stored flags go through
                // UnitConverter.updateFlags before reaching the renderer.
                LayoutContent.render(target, modifier, bf, alignment, padding, composer, UnitConverter.updateFlags(1572913), UnitConverter.updateFlags(flags));
                return u;
            case 2:
                DirectionSpec direction = (DirectionSpec) first;
                ColumnSpec column = (ColumnSpec) second;
                ShapeSpec shapes = (ShapeSpec) fourth;
                OffsetSpec offset = (OffsetSpec) third;
                ElevationSpec elevation = (ElevationSpec) fifth;
                composer = (ComposeSession) p1;
                int changed12 = (Integer) p2;
                // flags | 1 forces the lowest bit on before conversion; for example, flags 4
                // becomes 5, while 5 stays 5.
                PanelLayout.draw(direction, column, shapes, offset, elevation, composer, UnitConverter.updateFlags(flags | 1));
                return u;
            default:
                HorizontalSpec horizontal = (HorizontalSpec) first;
                VerticalSpec vertical = (VerticalSpec) second;
                Float top = (Float) fourth;
                Float stepSize = (Float) third;
                IndicatorSpec tick = (IndicatorSpec) fifth;
                composer = (ComposeSession) p1;
                int changed123 = (Integer) p2;
                IndicatorLayout.draw(horizontal, vertical, top, stepSize, tick, composer, UnitConverter.updateFlags(flags | 1));
                return u;
        }
    }
}

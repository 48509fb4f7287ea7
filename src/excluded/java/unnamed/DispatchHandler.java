/*
 * Placement callback whose behavior is chosen by an integer kind. When invoked with a
 * LayoutPlacer, it places the stored item at offset zero and returns Unit. Kinds 0, 2, 3, 4, 8 and
 * 10 use placeRelative, while kinds 1, 6, 7, 9 and any other value use place. Kind 5 computes the
 * position by hand.
 */
package unnamed;

public final class DispatchHandler implements BlockFunction {
    /**
     * Fixed at construction and read only by invoke to pick the placement branch.
     */
    public final int kind;
    public final PlacedItem target;

    public DispatchHandler(PlacedItem placedItem, int i) {
        this.kind = i;
        this.target = placedItem;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        PlacedItem item = this.target;
        LayoutPlacer graphicsContext = (LayoutPlacer) obj;
        switch (i) {
            case 0:
                LayoutPlacer.placeRelative(graphicsContext, item, 0, 0);
                return unit;
            case 1:
                LayoutPlacer.place(graphicsContext, item, 0, 0);
                return unit;
            case 2:
                LayoutPlacer.placeRelative(graphicsContext, item, 0, 0);
                return unit;
            case 3:
                LayoutPlacer.placeRelative(graphicsContext, item, 0, 0);
                return unit;
            case 4:
                LayoutPlacer.placeRelative(graphicsContext, item, 0, 0);
                return unit;
            case 5:
                // Kind 5 puts the item at x 0 for left-to-right layouts or when the parent width
                // is 0. Otherwise it puts the item flush against the parent's right edge.
                if (graphicsContext.direction() == LayoutDirection.Ltr || graphicsContext.parentWidth() == 0) {
                    // Both branches call prepare on the item before placeAt.
                    graphicsContext.prepare(item);
                    item.placeAt(OffsetMath.pack(0L, item.baseOffset), 0.0f, null);
                } else {
                    // The x value is shifted into the high 32 bits and then passed to
                    // OffsetMath.pack with item.baseOffset. For example, parent width 300 and item
                    // width 100 give 200 << 32.
                    long j = ((long) (graphicsContext.parentWidth() - item.width)) << 32;
                    graphicsContext.prepare(item);
                    item.placeAt(OffsetMath.pack(j, item.baseOffset), 0.0f, null);
                }
                return unit;
            case 6:
                LayoutPlacer.place(graphicsContext, item, 0, 0);
                return unit;
            case 7:
                LayoutPlacer.place(graphicsContext, item, 0, 0);
                return unit;
            case 8:
                LayoutPlacer.placeRelative(graphicsContext, item, 0, 0);
                return unit;
            case 9:
                LayoutPlacer.place(graphicsContext, item, 0, 0);
                return unit;
            case 10:
                LayoutPlacer.placeRelative(graphicsContext, item, 0, 0);
                return unit;
            // Any kind outside 0 to 10 falls here and behaves like kinds 1, 6, 7 and 9.
            default:
                LayoutPlacer.place(graphicsContext, item, 0, 0);
                return unit;
        }
    }
}

/*
 * A modifier node that runs a user block against a layer scope and draws with the layer it
 * produces; its measure step passes the child through at the child's own size. configure either
 * reuses the coordinator's cached placeable and visibility, or fills the shared scope with density
 * and size, runs block, and reads back result and visible. Nothing is drawn when the layer is not
 * visible.
 */
package unnamed;

public final class BlockGraphicsLayerModifier extends ModifierNodeBase implements DrawModifierNode, LayoutModifierNode {
    public BlockFunction block;

    public BlockGraphicsLayerModifier(BlockFunction block) {
        this.block = block;
    }

    @Override
    public final boolean shouldInvalidate() {
        return false;
    }

    @Override
    public final void configure(DrawScope drawScope) {
        DrawRequest coordinator = NodeChainKt.findCoordinator(this, 2);
        Placeable placeable;
        boolean visible;

        if (coordinator.isCached) {
            placeable = coordinator.cachedPlaceable;
            visible = coordinator.cachedVisible;
        } else {
            // One scope instance is shared across calls. It is created on first use and reset
            // after that, so values left by an earlier block do not leak into this one.
            if (GameHelpers.sharedInstance == null) {
                GameHelpers.sharedInstance = new LayerScope();
            } else {
                GameHelpers.sharedInstance.reset();
            }
            LayerScope layerScope = GameHelpers.sharedInstance;
            layerScope.density = coordinator.owner.density;
            layerScope.size = UnitConverter.toSize(coordinator.measuredSize);
            SnapshotContext snapshotContext = CoroutineLauncher.current();
            BlockFunction observer = snapshotContext != null ? snapshotContext.readObserver() : null;
            // The try/finally restores the previous snapshot context and its read observer even if
            // block throws.
            SnapshotContext previous = CoroutineLauncher.enter(snapshotContext);
            try {
                this.block.invoke(layerScope);
            } finally {
                CoroutineLauncher.exit(snapshotContext, previous, observer);
            }
            placeable = layerScope.result;
            visible = layerScope.visible;
        }

        // An invisible layer returns before applyLayer, so nothing at all is drawn.
        if (!visible) {
            return;
        }

        GraphicsUtilsKt.applyLayer(drawScope, placeable);
    }

    @Override
    public final boolean shouldMerge() {
        return false;
    }

    @Override
    public final MeasureResult measure(
            LayoutScope layoutScope,
            MeasureScope measureScope, long constraints) {
        // The constraints are passed unchanged, and layout reuses the measured width and height
        // with ModifierLambda 7 placing the result.
        Constraints measured = measureScope.measure(constraints);
        return layoutScope.layout(measured.width, measured.height, DefaultSpacing.NONE,
        new ModifierLambda(7, measured, this));
    }

    public final String toString() {
        return "BlockGraphicsLayerModifier(block=" + this.block + ')';
    }
}

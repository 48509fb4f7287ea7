/*
 * Describes a draw node by its painter, alignment and content scale, builds a PainterDrawNode from
 * them, and later copies them onto an existing node. When a node is updated, measurement is
 * invalidated only if the painter's intrinsic size changed, but drawing is always invalidated.
 * Alpha is fixed at 1 on every node, and equals and hashCode both fold in that constant.
 */
package unnamed

class PainterContentElement(
    @JvmField val painter: PainterBase,
    @JvmField val alignment: AlignmentSpec,
    @JvmField val contentScale: ContentScaling
) : NodeFactory() {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PainterContentElement) {
            return false
        }
        // The painter is compared by reference, so two distinct painter objects never count as
        // equal here, even if they would compare equal themselves.
        if (this.painter !== other.painter) {
            return false
        }
        return Equality.areEqual(this.alignment, other.alignment) && Equality.areEqual(this.contentScale, other.contentScale) && java.lang.Float.compare(1.0f, 1.0f) == 0
    }

    override fun create(): UiNode {
        val node = PainterDrawNode()
        node.painter = this.painter
        node.alignment = this.alignment
        node.contentScale = this.contentScale
        node.alpha = 1.0f
        return node
    }

    override fun update(node: UiNode) {
        val drawNode = node as PainterDrawNode
        // The old painter's size must be read before the painter is replaced; after the assignment
        // below, both sides would be the same painter and the sizes would always match.
        val sameSize = PackedSizes.sizeEquals(drawNode.painter.getIntrinsicSize_NH_jbRc(), this.painter.getIntrinsicSize_NH_jbRc())
        drawNode.painter = this.painter
        drawNode.alignment = this.alignment
        drawNode.contentScale = this.contentScale
        drawNode.alpha = 1.0f
        // A painter swap that keeps the same intrinsic size skips remeasuring and only redraws.
        if (!sameSize) {
            LayoutInvalidation.invalidateMeasurement(drawNode)
        }
        DrawInvalidation.invalidateDraw(drawNode)
    }

    override fun hashCode(): Int {
        val i = this.painter.hashCode() * 31
        val i1 = (this.alignment.hashCode() + i) * 31
        return HashSupport.mixFloat(1.0f, (this.contentScale.hashCode() + i1) * 31, 31)
    }

    override fun toString(): String {
        return "ContentPainterElement(painter=" + this.painter + ", alignment=" + this.alignment + ", contentScale=" + this.contentScale + ", alpha=1.0, colorFilter=null)"
    }
}

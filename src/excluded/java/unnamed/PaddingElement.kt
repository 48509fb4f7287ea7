/*
 * Holds four padding values, rejects negative ones, and copies them into a PaddingNode with
 * rtlAware set to true on both create and update.
 */
package unnamed

internal class PaddingElement(
    val start: Float,
    val top: Float,
    val end: Float,
    val bottom: Float
) : ModifierNodeElement<PaddingNode>() {
    init {
        // NaN is allowed explicitly, so -1f fails while Float.NaN is accepted. The
        // non-short-circuit and evaluates all four checks.
        require((start >= 0f || start.isNaN()) and
                (top >= 0f || top.isNaN()) and
                (end >= 0f || end.isNaN()) and
                (bottom >= 0f || bottom.isNaN())
        ) { "Padding must be non-negative" }
    }

    override fun create(): PaddingNode {
        val node = PaddingNode()
        node.start = start
        node.top = top
        node.end = end
        node.bottom = bottom
        node.rtlAware = true
        return node
    }

    override fun update(node: PaddingNode) {
        node.start = start
        node.top = top
        node.end = end
        node.bottom = bottom
        node.rtlAware = true
    }

    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + bottom.hashCode()
        // rtlAware is always true, so its hash is a constant here, and equals compares only the
        // four values.
        result = 31 * result + true.hashCode()
        return result
    }


    override fun equals(other: Any?): Boolean {
        val otherModifier = other as? PaddingElement ?: return false
        return DimensionUtils.areEqual(start, otherModifier.start) &&
                DimensionUtils.areEqual(top, otherModifier.top) &&
                DimensionUtils.areEqual(end, otherModifier.end) &&
                DimensionUtils.areEqual(bottom, otherModifier.bottom)
    }
}

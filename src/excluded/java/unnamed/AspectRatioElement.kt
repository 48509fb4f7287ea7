package unnamed

/**
 * Element that creates an [AspectRatioNode] for the given ratio.
 *
 * @param aspectRatio The aspect ratio to attempt to use
 */
internal class AspectRatioElement(
    val aspectRatio: Float
) : ModifierNodeElement<AspectRatioNode>() {
    /**
     * Zero, negative and NaN ratios all fail this check, since NaN > 0 is false. Each throws
     * IllegalArgumentException.
     */
    init {
        require(aspectRatio > 0) { "aspectRatio $aspectRatio must be > 0" }
    }

    override fun create(): AspectRatioNode {
        val node = AspectRatioNode()
        node.aspectRatio = aspectRatio
        return node
    }

    override fun update(node: AspectRatioNode) {
        node.aspectRatio = aspectRatio
    }

    /**
     * The constant false term keeps the hash fixed per ratio, which matches equals comparing only
     * the ratio.
     */
    override fun hashCode(): Int {
        var result = aspectRatio.hashCode()
        return result * 31 + false.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        val otherModifier = other as? AspectRatioElement ?: return false
        return aspectRatio == otherModifier.aspectRatio
    }
}

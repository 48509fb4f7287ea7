package unnamed

/**
 * An Element which turns into an AlignmentNode.
 * @param alignment The alignment callback to use.
 */
internal class AlignmentElement(
    val alignment: AlignmentCallback
) : ModifierNodeElement<AlignmentNode>() {
    override fun create(): AlignmentNode =
        AlignmentNode(AlignmentState(), alignment)

    override fun update(node: AlignmentNode) {
        node.alignmentCallback = alignment
        // Invalidation makes the node redo alignment with the new callback.
        node.invalidateAlignment()
    }

    /**
     * Identity-equal callbacks share a hash code, so this agrees with equals.
     */
    override fun hashCode(): Int = alignment.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherModifier = other as? AlignmentElement ?: return false
        return alignment === otherModifier.alignment
    }
}

package unnamed

/**
 * Element that creates a [SimpleNode] with its default callback and clears the callback on update.
 */
internal class SimpleNodeElement : ModifierNodeElement<SimpleNode>() {
    override fun create(): SimpleNode = SimpleNode()

    override fun update(node: SimpleNode) {
        node.update(null)
    }

    /**
     * Every instance equals every other, so a constant hash keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int = 0

    override fun equals(other: Any?): Boolean = this === other || other is SimpleNodeElement
}

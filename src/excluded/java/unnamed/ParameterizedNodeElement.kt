/*
 * Builds a ParameterizedNode from source and handler. It counts as equal to another element with
 * the same source instance and an equal key.
 */
package unnamed

internal class ParameterizedNodeElement(
    val source: ElementSource,
    val handler: Function2<Any?, Any?, Any?>,
    val key: Any
) : ModifierNodeElement<ParameterizedNode>() {
    override fun create(): ParameterizedNode {
        val node = ParameterizedNode()
        node.source = source
        node.handler = handler
        return node
    }
    override fun update(node: ParameterizedNode) {
        node.source = source
        // update still copies handler, so a new handler reaches the node even between elements
        // that compare equal.
        node.handler = handler
    }

    // the handler is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || ParameterizedNodeElement::class.java != other.javaClass) return false
        other as ParameterizedNodeElement
        return source === other.source && key == other.key
    }

    override fun hashCode(): Int {
        val result = HashCodes.combine(source.hashCode() * 31, 31, false)
        return key.hashCode() + result
    }
}

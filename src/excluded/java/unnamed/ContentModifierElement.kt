/*
 * Describes a content modifier by its eight settings. create builds a ContentModifierNode from
 * them, and update copies them onto an existing node instead of building a new one. Equality and
 * hashing let two elements with the same settings count as the same.
 */
package unnamed

internal class ContentModifierElement(
    val kind: ContentKind,
    val first: ContentSlot?,
    val second: ContentSlot?,
    val third: ContentSlot?,
    val shape: ContentShape,
    val padding: ContentPadding,
    val direction: ContentDirection,
    val config: ContentConfig,
) : NodeFactory<ContentModifierNode>() {
    override fun create() = ContentModifierNode(kind, first, second, third, shape, padding, direction, config)

    override fun update(node: ContentModifierNode) {
        node.apply {
            kind = this@ContentModifierElement.kind
            first = this@ContentModifierElement.first
            second = this@ContentModifierElement.second
            third = this@ContentModifierElement.third
            shape = this@ContentModifierElement.shape
            padding = this@ContentModifierElement.padding
            direction = this@ContentModifierElement.direction
            config = this@ContentModifierElement.config
        }
    }

    /**
     * Kind and direction must be the identical instance; the other settings only need to be equal.
     */
    override fun equals(other: Any?): Boolean = other is ContentModifierElement &&
            kind === other.kind &&
            first == other.first &&
            second == other.second &&
            third == other.third &&
            shape == other.shape &&
            padding == other.padding &&
            direction === other.direction &&
            config == other.config

    /**
     * Nullable slots hash through Kotlin's null-safe hashCode, so a missing slot adds 0.
     */
    override fun hashCode(): Int {
        var result = kind.hashCode() * 31
        result = 31 * (result + first.hashCode())
        result = 31 * (result + second.hashCode())
        result = 31 * (result + third.hashCode())
        result = 31 * (result + shape.hashCode())
        result = 31 * (result + padding.hashCode())
        result = 31 * (result + direction.hashCode())
        return result + config.hashCode()
    }

}

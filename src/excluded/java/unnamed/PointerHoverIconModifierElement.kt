/*
 * Describes a hover-icon pointer modifier holding one icon. create builds a node with that icon
 * and a null second argument, and update swaps the icon into an existing node.
 */
package unnamed

class PointerHoverIconModifierElement(
    val icon: HoverIcon
) : NodeFactory<PointerHoverIconNode>() {

    override fun create() = PointerHoverIconNode(icon, null)

    override fun update(node: PointerHoverIconNode) {

        // only refresh when the icon actually changed
        if (node.icon != icon) {
            node.icon = icon

            // The new icon is applied right away only when the cursor is inside bounds.
            if (node.cursorInBounds) {
                node.refreshIcon()
            }
        }
    }

    override fun hashCode(): Int {
        var result = icon.hashCode()
        result = 31 * result + false.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean = this === other ||
            other is PointerHoverIconModifierElement &&
            icon == other.icon

    override fun toString(): String =
        "PointerHoverIconModifierElement(icon=" + icon + ", overrideDescendants=false)"
}

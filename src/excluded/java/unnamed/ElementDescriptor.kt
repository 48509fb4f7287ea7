/*
 * Describes a node by its kind and key: create builds a NodeImpl from them, and update rebinds an
 * existing node in place. equals and hashCode both use only key and kind.
 */
package unnamed

internal class ElementDescriptor(
    public val kind: ElementKind,
    public val key: RouteKey?
) : NodeFactory() {

    override fun create(): ModifierNodeBase = NodeImpl(kind, key)

    override fun update(node: ModifierNodeBase) {
        val nodeImpl = node as NodeImpl
        // Read before bindElement, so the check reflects the node's state before rebinding.
        val wasDetached = !nodeImpl.isAttached
        nodeImpl.bindElement(key, null, false, true, null, kind)
        if (wasDetached) {
            val holder = nodeImpl.contentHolder
            if (holder != null) {
                holder.onDetach()
            }
            // For a node that was detached, switching it off then on again restarts it after its
            // holder is detached.
            nodeImpl.setActive(false)
            nodeImpl.setActive(true)
        }
    }

    override fun hashCode(): Int {
        val keyHash = key?.hashCode() ?: 0
        val j = HashUtil.combine(HashUtil.combine(keyHash * 961, 31, false), 29791, true)
        val i = (kind.hashCode() + j) * 923521
        return true.hashCode() + i
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Requires the exact class, so subclass instances never compare equal.
        return if (other != null && ElementDescriptor::class.java == other.javaClass) {
            val otherDescriptor = other as ElementDescriptor
            if (key == otherDescriptor.key) {
                val ownKind = kind
                val otherKind = otherDescriptor.kind
                // Kind is compared by identity, not equals.
                if (ownKind === otherKind) {
                    return true
                }
            }
            false
        } else {
            false
        }
    }
}

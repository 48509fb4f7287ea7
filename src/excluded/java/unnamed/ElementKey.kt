/*
 * A node factory keyed by one NodeRegistry. It builds RegisteredNode instances bound to that
 * registry, and on update it moves a node out of its previous registry's nodes into this one.
 */
package unnamed

internal class ElementKey(private val `key`: NodeRegistry) : NodeFactory() {

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else {
            return other is ElementKey && `key` == other.`key`
        }
    }

    public override fun create(): ModifierNodeBase {
        val n = RegisteredNode()
        val created = n
        created.registry = `key`
        return n
    }

    public override fun update(node: ModifierNodeBase) {
        val n = node as RegisteredNode
        val target = n
        val previous = target.registry
        // The node is removed from its old registry before it is added here, so it is never listed
        // in two registries.
        previous?.nodes?.remove(target)
        val current = `key`
        current.nodes.add(target)
        target.registry = current
    }

    public override fun hashCode(): Int {
        return `key`.hashCode()
    }
}

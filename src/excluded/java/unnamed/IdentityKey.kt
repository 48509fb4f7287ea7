/*
 * A node factory that hands back the holder's existing node and leaves it unchanged on update;
 * equality is by reference only.
 */
package unnamed

class IdentityKey(private val source: NodeHolder) : NodeFactory() {

    public override fun equals(other: Any?): Boolean {
        return if (other === this) true else false
    }

    public override fun create(): ModifierNodeBase {
        return source.node
    }

    public override fun update(node: ModifierNodeBase) {}

    public override fun hashCode(): Int {
        return source.node.hashCode()
    }
}

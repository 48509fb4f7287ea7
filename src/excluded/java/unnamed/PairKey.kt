/*
 * A node factory keyed by a NodeConfig and an optional NodeConnection. It builds ConnectedNode
 * instances, and on update it rebinds a node to this config and connection, linking the connection
 * to the node while the node is attached.
 */
package unnamed

internal class PairKey(private val first: NodeConfig, private val second: NodeConnection?) : NodeFactory() {

    public override fun equals(other: Any?): Boolean {
        if (other !is PairKey) {
            return false
        }
        if (other.first != first) {
            return false
        }
        if (other.second != second) {
            return false
        }
        return true
    }

    public override fun create(): ModifierNodeBase {
        return ConnectedNode(first, second)
    }

    public override fun update(node: ModifierNodeBase) {
        val target = node as ConnectedNode
        target.config = first
        var result = target.connection
        // The node gives up its old connection only if it is still that connection's owner.
        if (result.owner === target) {
            result.owner = null
        }
        val second = second
        // With no connection given, a fresh NodeConnection replaces the old one. A different
        // connection is swapped in, and the same one is kept.
        if (second == null) {
            result = NodeConnection()
            target.connection = result
        } else if (second !== result) {
            target.connection = second
            result = second
        }
        if (target.isAttached) {
            result.owner = target
            result.pending = null
            target.cache = null
            SwitchLambda(target, 15).also { result.onChange = it }
            target.currentValue().also { result.value = it }
        }
    }

    override fun hashCode(): Int {
        // Example: a first hash of 2 and no second gives 2 * 31 + 0 = 62.
        return first.hashCode() * 31 + (second?.hashCode() ?: 0)
    }
}

/*
 * Acts as a factory keyed by one StateKeyValue. create builds a StateKeyNode that carries the key
 * and holds a child node with a callback on it, and update puts the key on an existing node.
 */
package unnamed

internal class StateKeyHolder(val key: StateKeyValue) : Companion<GlobalStateKey>() {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Equality compares key identity, not key equals, so only holders of the same key object
        // are equal.
        return other is StateKeyHolder && key === other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun create(): GlobalStateKey {
        val node = StateKeyNode()
        node.key = key
        val callback = NodeCallback(node, 3)
        val child = StateKeyChildNode()
        child.callback = callback
        node.addDelegate(child)
        return node
    }

    override fun update(node: GlobalStateKey) {
        (node as StateKeyNode).key = key
    }
}

/*
 * Tree operation of type 2 that merges a child tree at a path, and can narrow itself to a single
 * child.
 */
package unnamed;

public final class MergeNode extends TreeOperation {
    public final ChildTree children;

    public MergeNode(OperationSource source, NodePath path, ChildTree children) {
        super(2, source, path);
        this.children = children;
    }

    @Override
    public final String toString() {
        return "Merge { path=" + ((NodePath) this.path) + ", source=" + ((OperationSource) this.source) + ", children=" + this.children + " }";
    }

    @Override
    public final TreeOperation forChild(ChildKey childKey) {
        ChildTree subtree;
        OperationSource source = (OperationSource) this.source;
        NodePath path = (NodePath) this.path;
        // At the root, the child's subtree is looked up. If its root slot holds a value, the
        // result is an overwrite with that value; if the slot is filled but the value is null, the
        // merge continues with the subtree; if the slot is empty, the result is null.
        if (path.isEmpty()) {
            ChildTree children = this.children;
            subtree = children.subtree(new NodePath(childKey));
            ValueSlot slot = subtree.root;
            if (!slot.isEmpty()) {
                NodeValue value = (NodeValue) slot.value;
                return value != null ? new OverwriteOperation(source, NodePath.ROOT, value) : new MergeNode(source, NodePath.ROOT, subtree);
            }
        } else if (path.front().equals(childKey)) {
            return new MergeNode(source, path.popFront(), this.children);
        }
        return null;
    }
}

/*
 * Abstract linked node with a mutable long key; subclasses implement linkTo and withKey.
 */
package unnamed;

public abstract class LinkedNode {
	public LinkedNode next;
	public long key;

	public LinkedNode(long key) {
		this.key = key;
	}

	public abstract void linkTo(LinkedNode next);

	public abstract LinkedNode withKey(long key);
}

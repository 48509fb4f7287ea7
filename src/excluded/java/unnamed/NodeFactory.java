/*
 * Declares a ModifierNodeBase key-format getter and setter that subclasses must implement.
 */
package unnamed;

public abstract class NodeFactory implements ModifierNodeHolder {

    public abstract void setKeyFormat(ModifierNodeBase keyFormat);

    public abstract ModifierNodeBase getKeyFormat();
}

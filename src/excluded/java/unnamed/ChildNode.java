/*
 * Node type that adds one mutable child configuration field.
 */
package unnamed;

public final class ChildNode extends UiNode implements NodeTrait {
    public ChildConfig config;
}

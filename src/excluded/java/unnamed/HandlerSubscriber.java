/*
 * Property node that forwards each applyProperties call to the wrapped BlockFunction, passing the
 * scope as that function's only argument.
 */
package unnamed;

public final class HandlerSubscriber extends BaseNode implements PropertyNode {
    public final BlockFunction handler;

    public HandlerSubscriber(BlockFunction blockFunction) {
        this.handler = blockFunction;
    }

    @Override
    public final void applyProperties(PropertyScope scope) {
        this.handler.invoke(scope);
    }
}

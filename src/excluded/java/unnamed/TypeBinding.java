/*
 * Pairs a Class with its BindingHandler, both held in final fields set by the constructor.
 */
package unnamed;

public final class TypeBinding {
    public final BindingHandler handler;
    public final Class type;

    public TypeBinding(Class type, BindingHandler handler) {
        this.handler = handler;
        this.type = type;
    }
}

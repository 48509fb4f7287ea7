/*
 * Defines one abstract step that turns a FactoryInput and a FactoryContext into a FactoryResult.
 */
package unnamed;

public abstract class ResultFactory {
    public abstract FactoryResult create(final FactoryInput data, FactoryContext context);
}

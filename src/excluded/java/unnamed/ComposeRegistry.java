/*
 * Keeps an owner and two function references together, next to an insertion-ordered set and a lock
 * object that are static and so shared by every instance.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class ComposeRegistry {
    public static final LinkedHashSet entries = new LinkedHashSet<>();
    public static final Object lock = new Object();

    public final RegistryOwner first;
    public final BlockFunction second;
    public final NoArgFunction third;

    public ComposeRegistry(RegistryOwner owner, BlockFunction composeFunction, NoArgFunction bodyFunction) {
        this.first = owner;
        this.second = composeFunction;
        this.third = bodyFunction;
    }
}

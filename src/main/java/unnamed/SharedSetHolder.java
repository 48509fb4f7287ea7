/*
 * Holds one raw HashSet created when the class loads and shared through a static field.
 */
package unnamed;

import java.util.HashSet;

public final class SharedSetHolder {
    public static final HashSet sharedSet = new HashSet();
}

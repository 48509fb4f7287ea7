/*
 * Keeps a soft reference in a volatile field, so other threads see replacements of the reference.
 */
package unnamed;

import java.lang.ref.SoftReference;

public final class SoftHolder {

    public volatile SoftReference reference;
}

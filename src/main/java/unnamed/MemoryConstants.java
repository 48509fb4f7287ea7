package unnamed;

import libcore.io.Memory;

/**
 * Loading this class forces libcore.io.Memory to resolve, so a runtime without it fails at class
 * initialization.
 */
public abstract class MemoryConstants {
    public static final int FLAGS_NONE;

    static {
        FLAGS_NONE = 0;
        // Resolves libcore.io.Memory when this class is initialized.
        Class<Memory> memoryClass = Memory.class;
    }
}

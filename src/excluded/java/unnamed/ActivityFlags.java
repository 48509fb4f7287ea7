package unnamed;

/**
 * Holds DEFAULT_VALUE, which is always 0.
 */
public abstract class ActivityFlags {
  public static final int DEFAULT_VALUE;

  static {
    // Assigned before FlagsBase is read, so the value is set even while FlagsBase initializes.
    DEFAULT_VALUE = 0;
    // Reading the field makes sure FlagsBase is initialized
    int baseValue = FlagsBase.VALUE;
  }
}

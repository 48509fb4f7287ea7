/*
 * Immutable holder that pairs a ValueItem with enabled and visible flags, all set once at
 * construction.
 */
package unnamed;

public final class FlaggedValue {
   public final ValueItem value;
   public final boolean enabled;
   public final boolean visible;

   public FlaggedValue(ValueItem value, boolean enabled, boolean visible) {
      this.value = value;
      this.enabled = enabled;
      this.visible = visible;
   }
}

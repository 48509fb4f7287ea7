/*
 * Takes eight values from f06 statics at construction and keeps them as final fields. Equality
 * compares the fields one by one and stops at the first mismatch. hashCode folds the same eight
 * fields in declaration order, so equal instances hash alike.
 */
package unnamed;

/**
 * Set of shape values, from extra small up to extra-extra large, used by the theme.
 */
public final class Shapes {
   public final il5 extraSmall;
   public final il5 small;
   public final il5 medium;
   public final il5 large;
   public final il5 extraLarge;

   public final il5 largeIncreased;
   public final il5 extralargeIncreased;
   public final il5 extraExtraLarge;

   public Shapes() {
      il5 extraSmall = f06.a;
      il5 small = f06.b;
      il5 medium = f06.c;
      il5 large = f06.d;
      // The f06 letters don't follow field order here: extraLarge takes f06.f while largeIncreased
      // takes f06.e, and likewise extralargeIncreased takes f06.g. Keep each pairing when adding
      // or reordering sizes.
      il5 extraLarge = f06.f;

      il5 largeIncreased = f06.e;
      il5 extralargeIncreased = f06.g;
      il5 extraExtraLarge = f06.h;
      this.extraSmall = extraSmall;
      this.small = small;
      this.medium = medium;
      this.large = large;
      this.extraLarge = extraLarge;
      this.largeIncreased = largeIncreased;
      this.extralargeIncreased = extralargeIncreased;
      this.extraExtraLarge = extraExtraLarge;
   }

    @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof Shapes)) {
         return false;
      } else {
         Shapes other = (Shapes)o;
         il5 extraSmall = other.extraSmall;
         // Each comparison goes through NullChecks.equal, in the same order as the field
         // declarations.
         if (!NullChecks.equal(this.extraSmall, extraSmall)) {
            return false;
         } else if (!NullChecks.equal(small, other.small)) {
            return false;
         } else if (!NullChecks.equal(medium, other.medium)) {
            return false;
         } else if (!NullChecks.equal(large, other.large)) {
            return false;
         } else if (!NullChecks.equal(extraLarge, other.extraLarge)) {
            return false;
         } else if (!NullChecks.equal(largeIncreased, other.largeIncreased)) {
            return false;
         } else if (!NullChecks.equal(extralargeIncreased, other.extralargeIncreased)) {
            return false;
         } else {
            return NullChecks.equal(extraExtraLarge, other.extraExtraLarge);
         }
      }
   }

    @Override
   public final int hashCode() {
      // Equivalent to starting at 0 and applying hash = hash * 31 + field.hashCode() for each
      // field in declaration order. Two fields with hashes 1 and 2 would give 1 * 31 + 2 = 33.
      // Each field's hashCode is called directly, so every field must be non-null.
      int hash = extraSmall.hashCode() * 31;
      hash = (small.hashCode() + hash) * 31;
      hash = (medium.hashCode() + hash) * 31;
      hash = (large.hashCode() + hash) * 31;
      hash = (extraLarge.hashCode() + hash) * 31;
      hash = (largeIncreased.hashCode() + hash) * 31;
      hash = (extralargeIncreased.hashCode() + hash) * 31;
      return hash + extraExtraLarge.hashCode();
   }

    @Override
   public final String toString() {
      // The text lists largeIncreased before extraLarge, which differs from the declaration order.
      return "Shapes(extraSmall=" + extraSmall + ", small=" + small + ", medium=" + medium + ", large="
              + large + ", largeIncreased=" + largeIncreased + ", extraLarge=" + extraLarge + ", extralargeIncreased=" + extralargeIncreased + ", extraExtraLarge=" + extraExtraLarge + ")";
   }
}

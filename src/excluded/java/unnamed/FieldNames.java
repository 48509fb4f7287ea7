/*
 * Holds one shared h33, built once from four key strings in a fixed order.
 */
package unnamed;

public abstract class FieldNames {
    public static final h33 names = h33.r("nm", "ind", "ks", "hd");
}

/*
 * Built once at class load: a table sized by ContextProvider.values(16) that turns an ordinal into
 * a switch case number. Ordinals 0, 9, 4, 5, 2 and 3 map to cases 1 through 6 in that order. Every
 * other slot keeps the default 0.
 */
package unnamed;

// Maps the ordinals of a 16-value type to switch case indexes
public abstract class SwitchMap {

    public static final int[] ordinals;

    static {
        int[] ordinals2 = new int[ContextProvider.values(16).length];
        try {
            ordinals2[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals2[9] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            ordinals2[4] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            ordinals2[5] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            ordinals2[2] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            ordinals2[3] = 6;
        } catch (NoSuchFieldError e6) {
        }
        ordinals = ordinals2;
    }
}

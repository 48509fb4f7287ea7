/*
 * A small value type wrapping an int cut kind, with shared instances for 0 and 1. Equality and
 * hash depend only on value, so new CutType(1) equals jumpCutInstance. toString names 0 and 1 and
 * passes any other value to StringUtils.format.
 */
package unnamed;

public final class CutType {

    public final int value;
    public static final CutType defaultInstance = new CutType(0);
    public static final CutType jumpCutInstance = new CutType(1);

    public CutType(int i) {
        this.value = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this && !(obj instanceof CutType && ((CutType) obj).value == this.value)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equal objects share a value, so their hashes match; value 1 gives 31.
        return this.value * 31;
    }

    @Override
    public final String toString() {
        switch (this.value) {
            case 0:
                return "DEFAULT";
            case 1:
                return "JUMP_CUT";
            default:
                return StringUtils.format(this.value, "Unknown value: ");
        }
    }
}

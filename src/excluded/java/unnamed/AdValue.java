/*
 * Immutable value describing an ad's reported worth: a precision type code, an amount in micros
 * and a currency code. toString renders all three with the precision shown as a label, and equals
 * and hashCode both use exactly these three fields, so equal values hash alike.
 */
package unnamed;

public final class AdValue {
    public final int precisionType;
    public final long valueMicros;
    public final String currencyCode;

    public AdValue(int precisionType, long valueMicros, String currencyCode) {
        // A precisionType of 0 is rejected: throw null raises a NullPointerException before any
        // field is set.
        if (precisionType == 0) throw null;
        this.precisionType = precisionType;
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AdValue(precisionType=");
        sb.append(HashUtil.precisionLabel(precisionType));
        sb.append(", valueMicros=");
        sb.append(valueMicros);
        return EnumConverters.appendAll(", currencyCode=", currencyCode, sb, ")");
    }

    @Override
    public final int hashCode() {
        int hc = ContextProvider.hashOf(precisionType) * 31;
        long l = valueMicros;
        // currencyCode is dereferenced here and in equals, so both need it non-null.
        return this.currencyCode.hashCode() + StringFormatter.mixHash(hc, l, 31);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof AdValue) {
            AdValue adValue = (AdValue)other;
            if (precisionType == adValue.precisionType && 
                valueMicros == adValue.valueMicros && 
                currencyCode.equals(adValue.currencyCode)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Describes a query span: optional start and end values, their child names, and an index. toMap
 * turns it into a short-keyed map, which also feeds toString. Every field is fixed at its
 * initializer (null bounds and DefaultIndex), so each instance holds the same values as EMPTY.
 * equals and hashCode cover the same five fields plus the start flag.
 */
package unnamed;

import java.util.HashMap;

public final class SpanParams {

    public static final SpanParams EMPTY = new SpanParams();

    public final QueryNode startValue = null;

    public final ChildName startName = null;

    public final QueryNode endValue = null;

    public final ChildName endName = null;

    public final QueryIndex interval = DefaultIndex.INSTANCE;

    /**
     * Uses keys sp/sn for the start, ep/en for the end and i for the index. A name is added only
     * together with its value, and the default index adds nothing, so EMPTY maps to {}.
     */
    public final HashMap toMap() {
        HashMap hashMap = new HashMap();
        if (hasStart()) {
            // startValue is non-null here because hasStart has just checked it.
            hashMap.put("sp", startValue.getValue());
            ChildName name = startName;
            if (name != null) {
                hashMap.put("sn", name.key);
            }
        }
        QueryNode end = endValue;
        if (end != null) {
            hashMap.put("ep", end.getValue());
            ChildName name2 = endName;
            if (name2 != null) {
                hashMap.put("en", name2.key);
            }
        }
        if (!interval.equals(DefaultIndex.INSTANCE)) {
            hashMap.put("i", interval.toQueryValue());
        }
        return hashMap;
    }

    public final boolean hasStart() {
        return startValue != null;
    }

    /**
     * Same result as hasStart; equals and hashCode call this method.
     */
    public final boolean isStartSet() {
        return hasStart();
    }

    /**
     * True only when neither a start value nor an end value is set.
     */
    public final boolean isOpenEnded() {
        return !hasStart() && endValue == null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SpanParams.class != obj.getClass()) {
            return false;
        }
        SpanParams spanParams = (SpanParams) obj;
        // Compares interval, endName, endValue, startName, startValue and then the start flag, in
        // that order. Any mismatch falls through to false.
        if (interval.equals(spanParams.interval)) {
            ChildName name = endName;
            ChildName name2 = spanParams.endName;
            if ((name == null ? name2 == null : name.equals(name2))) {
                QueryNode node = endValue;
                QueryNode node2 = spanParams.endValue;
                if ((node == null ? node2 == null : node.equals(node2))) {
                    ChildName name3 = startName;
                    ChildName name4 = spanParams.startName;
                    if ((name3 == null ? name4 == null : name3.equals(name4))) {
                        QueryNode node3 = startValue;
                        QueryNode node4 = spanParams.startValue;
                        if ((node3 == null ? node4 == null : node3.equals(node4))
                                && isStartSet() == spanParams.isStartSet()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int isStartSet;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        if (isStartSet()) {
            isStartSet = 1231;
        } else {
            isStartSet = 1237;
        }
        // Each step adds a field hash and multiplies by 31, wrapping in int arithmetic. For EMPTY
        // the result is 1237*31^5 plus the index hash.
        int i = isStartSet * 31;
        QueryNode start = startValue;
        int hashCode = (i
                + (start != null ? start.hashCode() : 0)) * 31;
        ChildName name = startName;
        // Names hash by their key string, not by ChildName.hashCode.
        int hashCode2 = (hashCode
                + (name != null ? name.key.hashCode() : 0)) * 31;
        QueryNode end = endValue;
        int hashCode3 = (hashCode2
                + (end != null ? end.hashCode() : 0)) * 31;
        ChildName name2 = endName;
        return interval.hashCode()
                + (((hashCode3
                + (name2 != null ? name2.key.hashCode() : 0))
                * 31));
    }

    @Override
    public final String toString() {
        return toMap().toString();
    }
}

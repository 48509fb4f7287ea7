/*
 * Value key made of a name, a category and a set of entries. equals compares all three
 * null-safely, treating two nulls as equal, and hashCode uses Objects.hash over the same three, so
 * equal keys hash alike.
 */
package unnamed;

import java.util.Objects;
import java.util.Set;

public final class StringSetKey  {

    public final String name;

    public final String category;

    /**
     * Held by reference, so mutating it changes equals and hashCode.
     */
    public final Set entries;

    public StringSetKey(String name, String category, Set entries) {
        this.name = name;
        this.category = category;
        this.entries = entries;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = false;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StringSetKey)) {
            return false;
        }
        StringSetKey stringSetKey = (StringSetKey) obj;
        String str = this.name;
        String str2 = stringSetKey.name;
        if (str == str2 || (str != null && str.equals(str2))) {
            String str3 = this.category;
            String str4 = stringSetKey.category;
            if (str3 == str4 || (str3 != null && str3.equals(str4))) {
                Set set = this.entries;
                Set set2 = stringSetKey.entries;
                // Set.equals compares membership only, so sets with the same elements match
                // whatever their implementation or iteration order.
                if (set == set2 || (set != null && set.equals(set2))) {
                    z = true;
                }
            }
        }
        return z;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(name, category, entries);
    }
}

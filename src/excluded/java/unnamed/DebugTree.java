/*
 * Holds a value and a map of named child trees, and renders the whole tree as text. Each level of
 * the tree adds one more tab to the prefix.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DebugTree {
    public final HashMap children = new HashMap();
    public Object value;

    public final String dump(String str) {
        String str2 = HashUtil.builderOf(str, "<value>: ").append(this.value).append("\n").toString();
        HashMap hashMap = this.children;
        if (hashMap.isEmpty()) {
            // A node with no children prints its value line followed by the prefix and <empty>.
            return StringFormatter.concat(str2, str, "<empty>");
        }
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            StringBuilder builder = HashUtil.builderOf(str2, str);
            builder.append(entry.getKey());
            builder.append(":\n");
            // Each child's dump starts with its own value line, so a child's key and that child's
            // value land on consecutive lines.
            builder.append(((DebugTree) entry.getValue()).dump(str.concat("\t")));
            builder.append("\n");
            str2 = builder.toString();
        }
        return str2;
    }
}

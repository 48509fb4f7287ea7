/*
 * Stores a list through BundleList.copyOf. Class loading also builds one instance from
 * Schedule.EMPTY and converts 0 and 1 to keys.
 */
package unnamed;

import java.util.List;

public final class CueGroup {
    public static final int ZERO = 0;

    static {
        BundleListIterator iterator = BundleList.emptyIterator;
        new CueGroup(Schedule.EMPTY);
        PlatformUtil.toKey(0);
        PlatformUtil.toKey(1);
    }

    public final BundleList cues;

    public CueGroup(List list) {
        this.cues = BundleList.copyOf(list);
    }
}

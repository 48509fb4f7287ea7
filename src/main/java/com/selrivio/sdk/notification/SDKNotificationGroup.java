/*
 * Lists notification groups, each with a numeric id, and finds them by that id through a map
 * filled once when the enum class loads.
 */
package com.selrivio.sdk.notification;

import java.util.HashMap;
import java.util.Map;

import unnamed.StringUtils;

public enum SDKNotificationGroup {
    DEFAULT(1);


    private final int id;

    private static final Map<Integer, SDKNotificationGroup> groups = new HashMap<Integer, SDKNotificationGroup>();

    static {
        // The map is filled in the static block because enum constructors cannot touch static
        // fields; a repeated id makes class loading fail with IllegalStateException.
        for (SDKNotificationGroup group : SDKNotificationGroup.values()) {
            if (groups.get(group.id) != null) {
                throw new IllegalStateException(StringUtils.concatIntAndString(group.id, "Duplicate id: "));
            }
            groups.put(group.id, group);
        }
    }

    SDKNotificationGroup(int id) {
        this.id = id;
    }

    public static SDKNotificationGroup valueOf(int id) {
        // Unknown ids return null, whereas the built-in String valueOf throws.
        return groups.get(id);
    }

    public int id() {
        return id;
    }
}

/*
 * Fixed set of the SDK's notification channels, each with a numeric id and a notification group. A
 * static map filled while the enum initializes lets valueOf(int) find a channel by id in constant
 * time.
 */
package com.selrivio.sdk.notification;

import java.util.HashMap;
import java.util.Map;

/**
 * Notification channels the SDK posts to; the channel's id, name and description come from the
 * Client. Maps numeric ids (PushNotification.channelId) to channels for valueOf(int).
 */
public enum SDKNotificationChannel {
    DEFAULT(1, SDKNotificationGroup.DEFAULT),
    ONLINE_INVITE(2, SDKNotificationGroup.DEFAULT);


    private final int id;
    private final SDKNotificationGroup notificationGroup;

    /**
     * Java enums initialize their static fields after their constants, so values() is complete
     * when the block below fills this map.
     */
    private static final Map<Integer, SDKNotificationChannel> channels = new HashMap<Integer, SDKNotificationChannel>();

    static {
        for (SDKNotificationChannel channel : SDKNotificationChannel.values()) {
            // Two constants with the same id fail class initialization on first use of the enum,
            // instead of one silently hiding the other.
            if (channels.get(channel.id) != null) {
                throw new IllegalStateException("Duplicate id: " + channel.id);
            }
            channels.put(channel.id, channel);
        }
    }

    SDKNotificationChannel(int id, SDKNotificationGroup notificationGroup) {
        this.id = id;
        this.notificationGroup = notificationGroup;
    }

    /**
     * Returns null for an unknown id.
     */
    public static SDKNotificationChannel valueOf(int id) {
        return channels.get(id);
    }

    public int id() {
        return id;
    }

    public SDKNotificationGroup notificationGroup() {
        return notificationGroup;
    }
}

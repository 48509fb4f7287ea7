/*
 * Record of a matchmaking room shared through the Firebase Realtime Database: owner, joiner, room
 * and game ids, game variant, first-turn choice and notification data, plus a requester and a
 * pending joiner. For the CHECKERS client the constructor keeps the variant as passed in the extra
 * map and may fold it into a smaller stored variant, and getOpponentGameVariant reads the original
 * back. decideTurn fills firstTurn, which equals compares along with the ids, creation time and
 * both players.
 */
package com.selrivio.sdk.entity;

import androidx.annotation.Nullable;

import com.selrivio.SelriVioSDK;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

public class MatchRoom {

    /**
     * Sentinel for firstTurn before decideTurn runs; the constructor sets the same -1.
     */
    public static final int NOT_DECIDED = -1;
    public static final int FIRST_TURN_OWNER = 1;
    public static final int FIRST_TURN_JOINER = 2;
    /**
     * Key in extra under which the checkers variant is stored exactly as given to the constructor.
     */
    public static final String EXTRA_ROOM_VARIANT = "room_variant_v2";

    private PlayerInfo ownerPlayerInfo;
    private PlayerInfo joinerPlayerInfo;
    private String roomId;
    private String gameId;
    private Map<String, Object> extra;
    private int gameVariant;
    private long creationTime;
    private int firstTurn;
    private NotificationData notificationData;
    private PlayerInfo requester;
    private PlayerInfo toBeJoiner;

    public MatchRoom(
            PlayerInfo playerInfo,
            String roomId,
            String gameId,
            int gameVariant,
            NotificationData notificationData
    ) {
        this.ownerPlayerInfo = playerInfo;
        this.roomId = roomId;
        this.gameId = gameId;
        // Only checkers rooms get an extra map; for other clients it stays null until setExtra.
        if (SelriVioSDK.getInstance().getClient() == Client.CHECKERS) {
            this.extra = new HashMap<>();
            this.extra.put(EXTRA_ROOM_VARIANT, gameVariant);
        }
        // Checkers variants 15 to 28 are stored 14 lower, so 17 becomes 3 while extra still holds
        // 17; 14 or 29 pass through unchanged.
        if (SelriVioSDK.getInstance().getClient() == Client.CHECKERS &&
                (gameVariant > 14 && gameVariant <= 28)) {
            this.gameVariant = gameVariant - 14;
        } else {
            this.gameVariant = gameVariant;
        }
        this.notificationData = notificationData;
        this.firstTurn = -1;
    }

    public void addRequester(PlayerInfo requester) {
        this.requester = requester;
    }

    /**
     * With NOT_DECIDED a secure random int picks the side by parity: an even value gives the owner
     * first turn and any odd value, including negatives whose remainder is -1, gives the joiner;
     * any other argument is stored as is.
     */
    public void decideTurn(int firstTurn) {
        if (firstTurn == NOT_DECIDED) {
            SecureRandom random = new SecureRandom();
            if (random.nextInt() % 2 == 0) {
                this.firstTurn = FIRST_TURN_OWNER;
            } else {
                this.firstTurn = FIRST_TURN_JOINER;
            }
        } else {
            this.firstTurn = firstTurn;
        }
    }

    /**
     * Two rooms match when room id, game id, first turn, creation time, owner and joiner all
     * agree, where two nulls count as equal and one null does not; extra, variant, notification
     * data, requester and to-be-joiner are ignored. A non-MatchRoom argument falls through to
     * identity comparison.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof MatchRoom) {
            MatchRoom room = (MatchRoom) obj;
            if (roomId != null || room.getRoomId() != null) {
                if (roomId == null || !roomId.equals(room.getRoomId())) {
                    return false;
                }
            }
            if (gameId != null || room.getGameId() != null) {
                if (gameId == null || !gameId.equals(room.getGameId())) {
                    return false;
                }
            }
            if (firstTurn != room.getFirstTurn()) {
                return false;
            }
            if (creationTime != room.creationTime) {
                return false;
            }
            if (ownerPlayerInfo != null || room.getOwnerPlayerInfo() != null) {
                if (ownerPlayerInfo == null || !ownerPlayerInfo.equals(room.getOwnerPlayerInfo())) {
                    return false;
                }
            }
            if (joinerPlayerInfo != null || room.getJoinerPlayerInfo() != null) {
                if (joinerPlayerInfo == null || !joinerPlayerInfo.equals(room.getJoinerPlayerInfo())) {
                    return false;
                }
            }
            return true;
        }
        return super.equals(obj);
    }

    /**
     * Emits ServerValue.TIMESTAMP on every write so the server stamps the room; the stored long
     * comes back through setCreationTime and getCreationTimeLong, which is excluded from
     * serialization.
     */
    public Map<String, String> getCreationTime() {
        return ServerValue.TIMESTAMP;
    }

    @Exclude
    public Long getCreationTimeLong() {
        return creationTime;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public int getFirstTurn() {
        return firstTurn;
    }

    public String getGameId() {
        return gameId;
    }

    public int getGameVariant() {
        return gameVariant;
    }

    public PlayerInfo getJoinerPlayerInfo() {
        return joinerPlayerInfo;
    }

    public NotificationData getNotificationData() {
        return notificationData;
    }

    @Exclude
    public int getOpponentGameVariant() {
        // Returns the variant recorded in extra for checkers rooms, falling back to gameVariant
        // when the client differs or no value was stored.
        if (SelriVioSDK.getInstance().getClient() == Client.CHECKERS) {
            if (extra != null && extra.containsKey(EXTRA_ROOM_VARIANT)) {
                // the stored variant may come back as Integer or as Long
                Object tempValue = this.extra.get(EXTRA_ROOM_VARIANT);
                // E.g. an Integer 17 is returned directly, while a Long 17 is unboxed and narrowed
                // to 17.
                if (tempValue instanceof Integer) {
                    return (int) extra.get(EXTRA_ROOM_VARIANT);
                } else {
                    return (int) (long) extra.get(EXTRA_ROOM_VARIANT);
                }
            }
        }
        return gameVariant;
    }

    public PlayerInfo getOwnerPlayerInfo() {
        return ownerPlayerInfo;
    }

    public PlayerInfo getRequester() {
        return requester;
    }

    public String getRoomId() {
        return roomId;
    }

    public PlayerInfo getToBeJoiner() {
        return toBeJoiner;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameVariant(int gameVariant) {
        this.gameVariant = gameVariant;
    }

    public void setJoinerPlayerInfo(PlayerInfo joinerPlayerInfo) {
        this.joinerPlayerInfo = joinerPlayerInfo;
    }

    public void setNotificationData(NotificationData notificationData) {
        this.notificationData = notificationData;
    }

    public void setOwnerPlayerInfo(PlayerInfo ownerPlayerInfo) {
        this.ownerPlayerInfo = ownerPlayerInfo;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setToBeJoiner(PlayerInfo toBeJoiner) {
        this.toBeJoiner = toBeJoiner;
    }

    public MatchRoom() {

    }
}

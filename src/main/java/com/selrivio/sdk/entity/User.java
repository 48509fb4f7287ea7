/*
 * Holds one player's profile as a mutable record. It can be filled through the public no-argument
 * constructor and setters, or in one step through the nested Builder. The Builder collects values
 * with chained calls, and build passes it to the User(Builder) constructor, which copies each
 * field out through the Builder's static accessors. buildPlayer copies part of the profile into a
 * PlayerInfo, while the Exclude annotation keeps the getter for the local sync flag out of the
 * Firebase Realtime Database mapping. Nothing in this class assigns gid or playerType except the
 * Builder path.
 */
package com.selrivio.sdk.entity;

import com.google.firebase.database.Exclude;

public class User {

    public static final String PREFIX_GUEST = "guest";
    public static final int GOOGLE_PLAYER = 0;
    public static final int GUEST_PLAYER_DEPRECATED = 1;
    public static final int GUEST_PLAYER = 2;
    public static final int FACEBOOK_PLAYER = 3;
    /**
     * These three strings equal the property names the Firebase data mapper derives from getUid,
     * getFid and getSearchKey, so they name the same keys the mapper uses for those values.
     */
    public static final String UID_KEY = "uid";
    public static final String FB_ID_KEY = "fid";
    public static final String SEARCH_KEY = "searchKey";
    private int appVersion;
    private String avatarId;
    private String countryCode;
    private int sdkVersion;
    private String playerImg;
    private int playerType;
    /**
     * Plain counters with no bounds check; the setters and the Builder accept any int, negative
     * values included.
     */
    private int followersCount;
    private int followingCount;
    /**
     * Kept as an opaque string; this class neither parses nor validates it.
     */
    private String gameData;

    /**
     * Unique player id
     */
    private String uid;
    /**
     * Unique game id.
     */
    private String gid;
    private String fid;
    private String emailId;
    private String fbName;
    private String fcmToken;
    /**
     * Player Name
     */
    private String playerName;
    /**
     * Stored as given; nothing here derives it from playerName or userName.
     */
    private String searchKey;
    private String userName;
    private String userImageUrl;
    /**
     * Whether data still needs to be synced to the server.
     */
    private boolean upSyncPending;

    /**
     * Copies every Builder field by value, so later changes to the Builder do not reach this User,
     * and any field never set on the Builder arrives as null or 0. upSyncPending is not copied, so
     * it starts false.
     */
    public User(Builder builder) {
        uid = Builder.getUid3(builder);
        gid = Builder.getGid2(builder);
        fid = Builder.getFid2(builder);
        fcmToken = Builder.getFcmToken3(builder);
        playerName = Builder.getPlayerName3(builder);
        searchKey = Builder.getSearchKey2(builder);
        userName = Builder.getUserName2(builder);
        fbName = Builder.getFbName2(builder);
        emailId = Builder.getEmailId2(builder);
        userImageUrl = Builder.getUserImageUrl2(builder);
        playerImg = Builder.getPlayerImg2(builder);
        avatarId = Builder.getAvatarId2(builder);
        countryCode = Builder.getCountryCode2(builder);
        sdkVersion = Builder.getSdkVersion2(builder);
        appVersion = Builder.getAppVersion2(builder);
        playerType = Builder.getPlayerType2(builder);
        followersCount = Builder.getFollowersCount2(builder);
        followingCount = Builder.getFollowingCount2(builder);
        gameData = Builder.getGameData2(builder);
    }

    /**
     * Leaves every field at its default (null, 0, false); the Firebase data mapper needs a public
     * no-argument constructor like this one to create an instance before filling it through the
     * setters.
     */
    public User() {
    }

    /**
     * Carries over only six values: uid, playerImg (as imgUri), playerName, fcmToken, sdkVersion
     * and playerType. gid, fid, names, counts, game data and the remaining fields are not passed
     * on, and nulls pass through unchanged because these getters do not substitute empty strings.
     */
    public PlayerInfo buildPlayer() {
        return new PlayerInfo.Builder().uid(getUid())
                .imgUri(getPlayerImg())
                .playerName(getPlayerName())
                .fcmToken(getFcmToken())
                .sdkVersion(getSdkVersion())
                .playerType(getPlayerType())
                .build();
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Unlike most getters here, a null avatarId is reported as the empty string, so callers never
     * see null even though the setter and the Builder both accept it.
     */
    public String getAvatarId() {
        return avatarId != null ? avatarId : "";
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    /**
     * Same null-to-empty rule as getAvatarId: a country code that was never set reads as "".
     */
    public String getCountryCode() {
        return countryCode != null ? countryCode : "";
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public String getGameData() {
        return gameData;
    }

    public void setGameData(String gameData) {
        this.gameData = gameData;
    }

    /**
     * No setter exists for gid; only the User(Builder) constructor assigns it, so an instance
     * built with the no-argument constructor reports null.
     */
    public String getGid() {
        return gid;
    }

    public String getPlayerImg() {
        return playerImg;
    }

    public void setPlayerImg(String playerImg) {
        this.playerImg = playerImg;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String test) {
        playerName = test;
    }

    /**
     * As with gid, only the User(Builder) constructor assigns playerType; an instance built with
     * the no-argument constructor reports 0, the same value as GOOGLE_PLAYER.
     */
    public int getPlayerType() {
        return playerType;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Exclude makes the Firebase data mapper skip this getter, so the pending-sync flag is not
     * written out with the rest of the profile.
     */
    @Exclude
    public boolean isUpSyncPending() {
        return upSyncPending;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The flag starts false on both construction paths and changes only through this setter.
     */
    public void setUpSyncPending(boolean upSyncPending) {
        this.upSyncPending = upSyncPending;
    }

    /**
     * Mutable and not reset by build, so one Builder can produce several Users. Each chained
     * setter overwrites the earlier value for its field and returns this.
     */
    public static class Builder {
        private String uid;
        private String gid;

        private String fid;
        private String fcmToken;

        private String playerName;
        private String searchKey;

        private String userName;
        private String emailId;
        private String fbName;
        private String userImageUrl;
        private String avatarId;
        private String countryCode;
        private String playerImg;

        private int sdkVersion;
        private int appVersion;
        private int playerType;
        private int followersCount;
        private int followingCount;
        private String gameData;
        public Builder() {
        }

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder gid(String gid) {
            this.gid = gid;
            return this;
        }

        public Builder fid(String fid) {
            this.fid = fid;
            return this;
        }

        public Builder fcmToken(String fcmToken) {
            this.fcmToken = fcmToken;
            return this;
        }

        public Builder playerName(String playerName) {
            this.playerName = playerName;
            return this;
        }

        public Builder searchKey(String searchKey) {
            this.searchKey = searchKey;
            return this;
        }

        public Builder emailId(String emailId) {
            this.emailId = emailId;
            return this;
        }

        public Builder fbName(String fbName) {
            this.fbName = fbName;
            return this;
        }

        public Builder userName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder userImageUrl(String userImageUrl) {
            this.userImageUrl = userImageUrl;
            return this;
        }

        public Builder avatarId(String avatarId) {
            this.avatarId = avatarId;
            return this;
        }

        public Builder countryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder playerImg(String playerImg) {
            this.playerImg = playerImg;
            return this;
        }

        public Builder sdkVersion(int sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder appVersion(int appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder playerType(int playerType) {
            this.playerType = playerType;
            return this;
        }

        public Builder followersCount(int followersCount) {
            this.followersCount = followersCount;
            return this;
        }

        public Builder followingCount(int followingCount) {
            this.followingCount = followingCount;
            return this;
        }

        public Builder gameData(String gameData) {
            this.gameData = gameData;
            return this;
        }

        /**
         * Each call creates a fresh User from the values set so far; with nothing set, its strings
         * are null and its numbers 0.
         */
        public User build() {
            return new User(this);
        }

        /**
         * The static accessors below are the read path the User(Builder) constructor uses; each
         * returns the raw stored value, null included, with no defaulting.
         */
        public static String getUid3(Builder builder) {
            return builder.uid;
        }

        public static String getGid2(Builder builder) {
            return builder.gid;
        }

        public static String getFid2(Builder builder) {
            return builder.fid;
        }

        public static String getFcmToken3(Builder builder) {
            return builder.fcmToken;
        }

        public static String getPlayerName3(Builder builder) {
            return builder.playerName;
        }

        public static String getSearchKey2(Builder builder) {
            return builder.searchKey;
        }

        public static String getUserName2(Builder builder) {
            return builder.userName;
        }

        public static String getFbName2(Builder builder) {
            return builder.fbName;
        }

        public static String getEmailId2(Builder builder) {
            return builder.emailId;
        }

        public static String getUserImageUrl2(Builder builder) {
            return builder.userImageUrl;
        }

        public static String getPlayerImg2(Builder builder) {
            return builder.playerImg;
        }

        public static int getSdkVersion2(Builder builder) {
            return builder.sdkVersion;
        }

        public static int getAppVersion2(Builder builder) {
            return builder.appVersion;
        }

        public static int getPlayerType2(Builder builder) {
            return builder.playerType;
        }

        public static String getAvatarId2(Builder builder) {
            return builder.avatarId;
        }

        public static String getCountryCode2(Builder builder) {
            return builder.countryCode;
        }

        public static int getFollowersCount2(Builder builder) {
            return builder.followersCount;
        }

        public static int getFollowingCount2(Builder builder) {
            return builder.followingCount;
        }

        public static String getGameData2(Builder builder) {
            return builder.gameData;
        }
    }
}

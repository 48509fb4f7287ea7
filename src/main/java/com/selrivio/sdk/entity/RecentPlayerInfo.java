/*
 * Snapshot of a player met recently, holding identity, avatar, score, token, play time, SDK
 * version, type, result counts and two ratings. Instances come from the nested Builder, whose
 * static accessors let the constructor copy each builder field, or from the empty constructor.
 * buildPlayerInfo turns the snapshot back into a PlayerInfo through PlayerInfo's own builder.
 */
package com.selrivio.sdk.entity;

public class RecentPlayerInfo {
    private String uid;
    private String playerName;
    private String imgUri;
    private String avatarId;
    private long score;
    private String fcmToken;
    private long playTime;
    private int sdkVersion;
    private int playerType;

    /**
     * Result counters and ratings, all copied into PlayerInfo by buildPlayerInfo.
     */
    private int dCnt;
    private int wCnt;
    private int lCnt;
    private long elo;
    private long gElo;


    /**
     * Passes every field except playTime to PlayerInfo.Builder, reading each through this class's
     * getters.
     */
    public PlayerInfo buildPlayerInfo() {
        return new PlayerInfo.Builder()
                .uid(getUid())
                .avatarId(getAvatarId())
                .playerName(getPlayerName())
                .imgUri(getImgUri())
                .playerType(getPlayerType())
                .fcmToken(getFcmToken())
                .score(getScore())
                .sdkVersion(getSdkVersion())
                .wCnt(getwCnt())
                .lCnt(getlCnt())
                .dCnt(getdCnt())
                .elo(getElo())
                .gElo(getgElo())
                .build();
    }

    public String getAvatarId() {
        return avatarId;
    }

    public long getElo() {
        return elo;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public String getImgUri() {
        return imgUri;
    }

    public long getPlayTime() {
        return playTime;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getPlayerType() {
        return playerType;
    }

    public long getScore() {
        return score;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getUid() {
        return uid;
    }

    public int getdCnt() {
        return dCnt;
    }

    public long getgElo() {
        return gElo;
    }

    public int getlCnt() {
        return lCnt;
    }

    public int getwCnt() {
        return wCnt;
    }

    /**
     * Leaves strings null and all numbers and counts at 0.
     */
    public RecentPlayerInfo() {

    }

    /**
     * Copies each field from the builder through its static accessors; getDrawCount, getLoseCount,
     * getWinCount and getGlobalElo feed dCnt, lCnt, wCnt and gElo.
     */
    public RecentPlayerInfo(Builder builder) {
        this.uid = Builder.getUid2(builder);
        this.playerName = Builder.getPlayerName2(builder);
        this.imgUri = Builder.getImgUri2(builder);
        this.avatarId = Builder.getAvatarId2(builder);
        this.score = Builder.getScore2(builder);
        this.fcmToken = Builder.getFcmToken2(builder);
        this.playTime = Builder.getPlayTime2(builder);
        this.sdkVersion = Builder.getSdkVersion2(builder);
        this.playerType = Builder.getPlayerType2(builder);
        this.dCnt = Builder.getDrawCount(builder);
        this.lCnt = Builder.getLoseCount(builder);
        this.wCnt = Builder.getWinCount(builder);
        this.elo = Builder.getElo2(builder);
        this.gElo = Builder.getGlobalElo(builder);
    }

    /**
     * Fluent builder: each setter stores one value and returns the same builder for chaining, and
     * build hands this builder to the RecentPlayerInfo constructor. Fields never set keep Java
     * defaults, null for strings and 0 for numbers, e.g. a builder given only uid yields a record
     * with that uid, score 0 and a null name.
     */
    public static class Builder {
        private String uid;
        private String playerName;
        private String imgUri;
        private String avatarId;
        private long score;
        private String fcmToken;
        private long playTime;
        private int sdkVersion;
        private int playerType;
        private int dCnt;
        private int lCnt;
        private int wCnt;
        private long elo;
        private long gElo;

        /**
         * Static accessors taking the builder as an argument expose its private fields to the
         * outer constructor; they only read and change nothing.
         */
        public static String getAvatarId2(Builder pi) {return pi.avatarId;}

        public static int getDrawCount(Builder pi) {return pi.dCnt;}

        public static long getElo2(Builder pi) {return pi.elo;}

        public static String getFcmToken2(Builder pi) {return pi.fcmToken;}

        public static long getGlobalElo(Builder pi) {return pi.gElo;}

        public static String getImgUri2(Builder pi) {return pi.imgUri;}

        public static int getLoseCount(Builder pi) {return pi.lCnt;}

        public static long getPlayTime2(Builder pi) {return pi.playTime;}

        public static String getPlayerName2(Builder pi) {return pi.playerName;}

        public static int getPlayerType2(Builder pi) {return pi.playerType;}

        public static long getScore2(Builder pi) {return pi.score;}

        public static int getSdkVersion2(Builder pi) {return pi.sdkVersion;}

        public static String getUid2(Builder pi) {return pi.uid;}

        public static int getWinCount(Builder pi) {return pi.wCnt;}

        public Builder avatarId(String aid) {
            this.avatarId = aid;
            return this;
        }

        /**
         * Each call creates a new record from the builder's current values, so one builder can
         * produce several records, and later setter calls do not alter records already built.
         */
        public RecentPlayerInfo build() {
            return new RecentPlayerInfo(this);
        }

        public Builder dCnt(int dc) {
            this.dCnt = dc;
            return this;
        }

        public Builder elo(long elo) {
            this.elo = elo;
            return this;
        }

        public Builder fcmToken(String fcmToken) {
            this.fcmToken = fcmToken;
            return this;
        }

        public Builder gElo(long gElo) {
            this.gElo = gElo;
            return this;
        }

        public Builder imgUri(String imgUri) {
            this.imgUri = imgUri;
            return this;
        }

        public Builder lCnt(int lc) {
            this.lCnt = lc;
            return this;
        }

        /**
         * playTime is kept in this record but not passed on by buildPlayerInfo.
         */
        public Builder playTime(long pt) {
            this.playTime = pt;
            return this;
        }

        public Builder playerName(String pn) {
            this.playerName = pn;
            return this;
        }

        public Builder playerType(int pt) {
            this.playerType = pt;
            return this;
        }

        public Builder score(long score) {
            this.score = score;
            return this;
        }

        public Builder sdkVersion(int cv) {
            this.sdkVersion = cv;
            return this;
        }

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder wCnt(int wc) {
            this.wCnt = wc;
            return this;
        }
    }
}

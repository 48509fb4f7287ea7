/*
 * Holds one player's account, display and game-stat fields in a form the Firebase Realtime
 * Database can read and write, and converts it into the compact PlayerProfile and into
 * RecentPlayerInfo. Instances are made either empty through the no-argument constructor or by
 * chaining Builder setters and calling build, which copies every builder field across. Identity is
 * the uid alone, and the badge list reaches the database only through the paired getBadgesForDb
 * and setBadgesForDb methods.
 */
package com.selrivio.sdk.entity

import java.util.Calendar
import com.google.firebase.database.Exclude
import com.google.firebase.database.PropertyName

class PlayerInfo {
    var uid:String = ""

    var fbId:String? = null

    var fbName:String? = null

    var fbImgUrl:String? = null

    var playerName:String = ""

    var userName:String? = null

    var imgUri:String? = null
    var avatarId:String? = null

    var cCode:String? = null

    var score:Long = 0

    var fcmToken:String? = null

    var sdkVersion:Int = 0

    var playerType:Int = 0

    var drawCount:Int = 0

    var lostCount:Int = 0

    var winCount:Int = 0

    var elo:Long = 0

    var gElo:Long = 0
    var lRank:Long = 0
    var bWRank:Long = 0
    var bMRank:Long = 0

    // Stored under "badges" through getBadgesForDb / setBadgesForDb
    @get:Exclude
    @set:Exclude
    var badges: List<Int>? = null

    var isBuddy: Boolean = false

    var fc: Int = 0

    var fgc: Int = 0

    /**
     * The empty constructor leaves every field at its default, which lets the database mapper
     * create an instance before filling properties through setters.
     */
    constructor()

    /**
     * Copies each builder field one to one; the builder's dCnt, lCnt and wCnt land in drawCount,
     * lostCount and winCount, and the badges list is assigned by reference, not copied.
     */
    constructor(b: Builder) {
        uid = b.uid
        fbId = b.fbId
        fbName = b.fbName
        fbImgUrl = b.fbImgUrl
        playerName = b.playerName
        userName = b.userName
        imgUri = b.imgUri
        avatarId = b.avatarId
        cCode = b.cCode
        score = b.score
        fcmToken = b.fcmToken
        sdkVersion = b.sdkVersion
        playerType = b.playerType
        drawCount = b.dCnt
        lostCount = b.lCnt
        winCount = b.wCnt
        elo = b.elo
        gElo = b.gElo
        lRank = b.lRank
        bMRank = b.bMRank
        bWRank = b.bWRank
        badges = b.badges
        isBuddy = b.isBuddy
        fc = b.fc
        fgc = b.fgc
    }

    /**
     * Fields are internal so the PlayerInfo constructor can read them; every setter stores its
     * argument and returns the same builder, so calls chain and one builder can be built more than
     * once, each build taking the values set so far.
     */
    class Builder {
        internal var uid: String = ""
        internal var fbId:String? = null
        internal var fbName:String? = null
        internal var fbImgUrl:String? = null
        internal var playerName:String = ""
        internal var userName:String? = null
        internal var imgUri:String? = null
        internal var avatarId:String? = null
        internal var cCode:String? = null
        internal var score:Long = 0
        internal var fcmToken:String? = null
        internal var sdkVersion:Int = 0
        internal var playerType:Int = 0
        internal var dCnt:Int = 0
        internal var lCnt:Int = 0
        internal var wCnt:Int = 0
        internal var elo:Long = 0
        internal var gElo:Long = 0
        internal var lRank:Long = 0
        internal var bMRank:Long = 0
        internal var bWRank:Long = 0
        internal var badges: List<Int>? = null
        internal var isBuddy:Boolean = false
        internal var fc:Int = 0
        internal var fgc:Int = 0


        fun uid(uid: String): Builder {
            this.uid = uid;
            return this;
        }

        fun fbId(fbId:String?): Builder {
            this.fbId = fbId
            return this;
        }

        fun fbName(fbName:String?): Builder {
            this.fbName = fbName
            return this;
        }
        fun fbImgUrl(fbImgUrl:String?): Builder {
            this.fbImgUrl = fbImgUrl
            return this;
        }
        fun playerName(name: String): Builder {
            this.playerName = name;
            return this;
        }
        fun userName(name: String?): Builder {
            this.userName = name;
            return this;
        }


        fun imgUri(uri: String?): Builder {
            this.imgUri = uri;
            return this;
        }

        fun avatarId(avatarId: String?): Builder {
            this.avatarId = avatarId;
            return this;
        }

        fun cCode(cc: String?): Builder {
            this.cCode = cc;
            return this;
        }

        fun score(score: Long): Builder {
            this.score = score;
            return this;
        }

        fun sdkVersion(ver: Int): Builder {
            this.sdkVersion = ver;
            return this;
        }

        fun playerType(pt: Int): Builder {
            this.playerType = pt;
            return this;
        }

        fun wCnt(wc: Int): Builder {
            this.wCnt = wc;
            return this;
        }
        fun lCnt(lc: Int): Builder {
            this.lCnt = lc;
            return this;
        }
        fun dCnt(dc: Int): Builder {
            this.dCnt = dc;
            return this;
        }
        fun elo(elo: Long): Builder {
            this.elo = elo;
            return this;
        }
        fun gElo(elo: Long): Builder {
            this.gElo = elo;
            return this;
        }
        fun lRank(lr: Long): Builder {
            this.lRank = lr;
            return this;
        }
        fun bMRank(br: Long): Builder {
            this.bMRank = br;
            return this;
        }
        fun bWRank(br: Long): Builder {
            this.bWRank = br;
            return this;
        }

        fun badges(badges: List<Int>?): Builder {
            this.badges = badges;
            return this;
        }
        fun isBuddy(isBuddy: Boolean): Builder {
            this.isBuddy = isBuddy;
            return this;
        }
        fun fcmToken(token: String?): Builder {
            this.fcmToken = token;
            return this;
        }

        fun fc(fc:Int): Builder {
            this.fc = fc;
            return this;
        }

        fun fgc(fgc:Int): Builder {
            this.fgc = fgc;
            return this;
        }

        fun build(): PlayerInfo {
            return PlayerInfo(this)
        }
    }

    /**
     * Passes fields by position to PlayerProfile, so the order must follow its constructor: win,
     * lost and draw counts go to wc, lc and dc, and lRank, bMRank and bWRank go to rn, bMRn and
     * bWRn. fbId, fbName, fbImgUrl, userName, fcmToken and isBuddy are not carried over.
     */
    fun buildPlayerInfoLite():PlayerProfile{
        return PlayerProfile(uid, playerName, imgUri, avatarId, cCode, score, sdkVersion, playerType, winCount, lostCount, drawCount, elo, gElo, lRank, bMRank, bWRank, badges, fc, fgc)
    }

    fun buildRecentPlayerInfo(): RecentPlayerInfo {
        // Stamps playTime with the current time in milliseconds since the epoch at the moment of
        // the call; cCode, badges, the three rank fields and the follow counts are not passed on.
        return RecentPlayerInfo.Builder()
            .uid(this.uid)
            .playerName(this.playerName)
            .imgUri(this.imgUri)
            .fcmToken(this.fcmToken)
            .playerType(this.playerType)
            .avatarId(this.avatarId)
            .score(this.score)
            .playTime(Calendar.getInstance().timeInMillis)
            .wCnt(this.winCount)
            .dCnt(this.drawCount)
            .lCnt(this.lostCount)
            .elo(this.elo)
            .gElo(this.gElo)
            .build()
    }

    override operator fun equals(other: Any?): Boolean {
        // Any two PlayerInfo objects with the same uid are equal whatever their other fields
        // differ in, including two instances never given a uid; an argument that is not a
        // PlayerInfo falls through to the identity check, which then returns false.
        if (other is PlayerInfo) {
            return uid == other.uid
        }
        return this === other
    }

    /**
     * The returned hash depends only on uid, matching equals, so two objects that are equal by uid
     * but differ in score or counts hash the same. Keys in hash-based sets and maps are matched
     * by uid.
     */
    override fun hashCode(): Int {
        return uid.hashCode()
    }

    @PropertyName("badges")
    fun getBadgesForDb(): List<Int>? = badges

    // Stored badges may come back as a list or as a map keyed by index
    @PropertyName("badges")
    fun setBadgesForDb(raw: Any?) {
        // Any failure while converting yields null rather than a partial list.
        badges = try {
            // A list keeps only its numeric elements, truncated to Int, so [3, "x", 5.9] becomes
            // [3, 5].
            when (raw) {
                is List<*> -> raw.mapNotNull { (it as? Number)?.toInt() }
                is Map<*, *> -> {
                    // Map entries are ordered by their key parsed as an integer, with non-numeric
                    // keys sorting as 0, and non-numeric values are dropped: {"1": 7, "0": 3}
                    // yields [3, 7]. Any other raw type, including null, sets badges to null.
                    raw.entries
                        .sortedBy { (it.key as? String)?.toIntOrNull() ?: 0 }
                        .mapNotNull { (it.value as? Number)?.toInt() }
                }
                else -> null
            }
        } catch (_: Exception) {
            null
        }
    }
}

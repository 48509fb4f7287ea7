/*
 * Models a social relation as a uid and status code plus optional profile fields, and converts
 * between it and PlayerInfo in both directions.
 */
package com.selrivio.sdk.social

import com.selrivio.sdk.entity.PlayerInfo

data class SocialRelation(
    val uid: String,
    val st: Int,
    val isp: Boolean = false,
    val lmt: Long = 0L,
    val pn: String? = null,
    val pi: String? = null,
    val ai: String? = null,
    val cc: String? = null,
    val ib: Boolean = false,
    val fc: Int = 0,
    val fgc: Int = 0
) {
    /**
     * Keeps only uid and st, so isp, lmt and all profile fields revert to their defaults and a
     * pending-sync flag is dropped too.
     */
    fun withoutProfile(): SocialRelation {
        return SocialRelation(
            uid = uid,
            st = st
        )
    }

    companion object {
        /**
         * Status, sync flag and lmt come from the caller; every other field is read from
         * playerInfo.
         */
        fun fromPlayerInfo(
            playerInfo: PlayerInfo,
            status: Int,
            isSyncPending: Boolean = false,
            lmt: Long = 0L
        ): SocialRelation {
            return SocialRelation(
                uid = playerInfo.uid,
                st = status,
                isp = isSyncPending,
                lmt = lmt,
                pn = playerInfo.playerName,
                pi = playerInfo.imgUri,
                ai = playerInfo.avatarId,
                cc = playerInfo.cCode,
                ib = playerInfo.isBuddy,
                fc = playerInfo.fc,
                fgc = playerInfo.fgc
            )
        }
    }

    /**
     * A null pn becomes an empty player name, and st, isp and lmt are not carried into the
     * PlayerInfo.
     */
    fun playerInfo(): PlayerInfo {
        return PlayerInfo.Builder()
            .uid(uid)
            .playerName(pn ?: "")
            .imgUri(pi)
            .avatarId(ai)
            .cCode(cc)
            .isBuddy(ib)
            .fc(fc)
            .fgc(fgc)
            .build()
    }
}

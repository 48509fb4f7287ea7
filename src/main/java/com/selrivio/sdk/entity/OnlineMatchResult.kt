/*
 * Holds the outcome of one online match, normally filled through the nested Builder. The Builder
 * gathers values with chained setters, and build() hands the Builder to the secondary constructor,
 * which copies each field into a new result. Outside callers can then read but not reassign the
 * fields, except opponentPlayerName, whose setter stays public. buildPlayerInfo() runs the same
 * Builder path to make a partial copy of an existing result.
 */
package com.selrivio.sdk.entity

import androidx.annotation.Keep

@Keep
class OnlineMatchResult() {
    var opponentPlayerUid: String? = null
        private set
    /**
     * This setter is public, so the name can still be changed after the result is built.
     */
    var opponentPlayerName: String? = null
    var opponentImg: String? = null
        private set
    var opponentAvatarId: String? = null
        private set
    var playerScore = 0
        private set
    var opponentScore = 0
        private set
    var opponentTotalScore = 0L
        private set
    var pointsWon = 0
        private set
    var gameResult: SDKGameResult? = null
        private set
    var gameResultMethod: SDKGameResultMethod? = null
        private set
    var gameVariant = 0
        private set
    var matchTime = 0L
        private set

    /**
     * Each setter returns this same Builder through apply, so calls chain; fields never set keep
     * the defaults below.
     */
    @Keep
    class Builder {
        internal var opponentPlayerUid: String? = null
        internal var opponentPlayerName: String? = null
        internal var opponentImg: String? = null
        internal var opponentAvatarId: String? = null
        internal var playerScore = 0
        internal var opponentScore = 0
        internal var opponentTotalScore = 0L
        internal var pointsWon = 0
        internal var gameResult: SDKGameResult? = null
        internal var gameResultMethod: SDKGameResultMethod? = null
        internal var gameVariant = 0
        internal var matchTime = 0L

        fun opponentPlayerUid(opponentPlayerUid : String?) = apply { this.opponentPlayerUid = opponentPlayerUid }
        fun opponentPlayerName(opponentPlayerName : String?) = apply { this.opponentPlayerName = opponentPlayerName }
        fun opponentImg(opponentImg : String?) = apply { this.opponentImg = opponentImg }
        fun opponentAvatarId(opponentAvatarId : String?) = apply { this.opponentAvatarId = opponentAvatarId }
        fun playerScore(playerScore : Int) = apply { this.playerScore = playerScore }
        fun opponentScore(opponentScore : Int) = apply { this.opponentScore = opponentScore }
        fun opponentTotalScore(opponentTotalScore : Long) = apply { this.opponentTotalScore = opponentTotalScore }
        fun pointsWon(pointsWon : Int) = apply { this.pointsWon = pointsWon }
        fun gameResult(gameResult : SDKGameResult?) = apply { this.gameResult = gameResult }
        fun gameResultMethod(gameResultMethod : SDKGameResultMethod?) = apply { this.gameResultMethod = gameResultMethod }
        fun gameVariant(gameVariant : Int) = apply { this.gameVariant = gameVariant }
        fun matchTime(matchTime : Long) = apply { this.matchTime = matchTime }

        /**
         * A Builder can be reused, and each call snapshots its current values into a separate
         * result.
         */
        fun build() = OnlineMatchResult(this)
    }

    /**
     * The fields read from the Builder are internal, which limits this copy to code in the same
     * module.
     */
    constructor(b : Builder) : this() {
        opponentPlayerUid = b.opponentPlayerUid
        opponentPlayerName = b.opponentPlayerName
        opponentImg = b.opponentImg
        opponentAvatarId = b.opponentAvatarId
        playerScore = b.playerScore
        opponentScore = b.opponentScore
        opponentTotalScore = b.opponentTotalScore
        pointsWon = b.pointsWon
        gameResult = b.gameResult
        gameResultMethod = b.gameResultMethod
        gameVariant = b.gameVariant
        matchTime = b.matchTime
    }

    // Copies the match details; points won and game variant are not carried over.
    fun buildPlayerInfo() : OnlineMatchResult {
        // Because those two setters are skipped, the copy gets their defaults, so a result with
        // pointsWon 15 and gameVariant 2 yields one with 0 and 0.
        return Builder()
            .opponentPlayerName(opponentPlayerName)
            .opponentPlayerUid(opponentPlayerUid)
            .opponentImg(opponentImg)
            .opponentAvatarId(opponentAvatarId)
            .playerScore(playerScore)
            .opponentScore(opponentScore)
            .opponentTotalScore(opponentTotalScore)
            .gameResult(gameResult)
            .gameResultMethod(gameResultMethod)
            .matchTime(matchTime)
            .build()
    }
}

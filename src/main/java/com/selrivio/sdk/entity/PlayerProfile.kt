/*
 * Carries a compact, short-named copy of a player's profile that can be turned back into a full
 * PlayerInfo and checked against a MiniPlayerProfile for changes in its display fields.
 */
package com.selrivio.sdk.entity

class PlayerProfile(
        var uid: String?,
        var pn: String?,
        var pi: String?,
        var ai: String?,
        var cc: String?,
        var sc: Long,
        var sv: Int ,
        var pt: Int ,
        var wc: Int ,
        var lc: Int ,
        var dc: Int ,
        var elo: Long ,
        var gElo: Long,
        var rn: Long ,
        var bMRn: Long ,
        var bWRn: Long ,
        var bg: List<Int>?,
        var fc: Int ,
        var fgc: Int
){
    /**
     * Throws NullPointerException when uid or pn is null; fields this class lacks stay at the
     * PlayerInfo.Builder defaults.
     */
    fun buildPlayerInfo(): PlayerInfo {
        val builder = PlayerInfo.Builder()
        return builder
            .uid(this.uid!!)
            .playerName(this.pn!!)
            .imgUri(this.pi)
            .avatarId(this.ai)
            .cCode(this.cc)
            .score(this.sc)
            .sdkVersion(this.sv)
            .playerType(this.pt)
            .wCnt(this.wc)
            .lCnt(this.lc)
            .dCnt(this.dc)
            .elo(this.elo)
            .gElo(this.gElo)
            .lRank(this.rn)
            .bMRank(this.bMRn)
            .bWRank(this.bWRn)
            .badges(this.bg)
            .fc(this.fc)
            .fgc(this.fgc)
            .build()
    }

    fun matchesMini(mini: MiniPlayerProfile): Boolean {
        if (uid != mini.uid) return false
        if (pn != mini.pn) return false
        if (pi != mini.pi) return false
        if (ai != mini.ai) return false
        if (cc != mini.cc) return false
        // Follow counts are compared only when the mini profile reports them available; score,
        // ratings and ranks are never compared.
        if (mini.followAvailable) {
            if (fc != mini.fc) return false
            if (fgc != mini.fgc) return false
        }
        return true
    }
}

/*
 * Mutable room record holding two player slots; the two-player constructor sets act true, and each
 * setMb call stores si with mb and resets ack to false.
 */
package com.selrivio.sdk.entity

class GameRoomV4 {
    var opi: PlayerInfo? = null
    var jpi: PlayerInfo? = null
    var mb: String? = null
    var si: String? = null
    var mn: Long? = null
    var qui: String? = null
    var ct: Long = 0
    var ack = false
    var act: Boolean = false

    constructor() {}
    constructor(opi: PlayerInfo?, jpi: PlayerInfo?) {
        this.opi = opi
        this.jpi = jpi
        act = true
    }

    fun setMb(si: String, mb: String) {
        this.si = si
        this.mb = mb
        ack = false
    }

    fun setAct(act: Boolean, qui: String?) {
        this.act = act
        this.qui = qui
    }
}

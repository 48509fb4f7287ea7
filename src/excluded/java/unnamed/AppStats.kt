/*
 * Holds a sequence string, two counts and a session time, each bound to a JsonKey name.
 */
package unnamed

data class AppStats(
    @field:JsonKey("seq_num")
    val sequenceNumber: String,
    @field:JsonKey("preqs")
    val priorRequestCount: Int,
    @field:JsonKey("preqs_in_session")
    val priorRequestInSessionCount: Int,
    @field:JsonKey("time_in_session")
    val timeInSessionMilliseconds: Long
)

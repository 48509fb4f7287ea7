/*
 * Holds three mutable nullable tier integers, all null by default, each bound to a JSON key.
 */
package unnamed

data class DeviceTierSignals(
    @field:JsonKey("ad_mem_tier")
    var advertisedMemoryTier: Int? = null,
    @field:JsonKey("avai_mem_tier")
    var availableMemoryTier: Int? = null,
    @field:JsonKey("avai_proc_tier")
    var availableProcessorsTier: Int? = null
)

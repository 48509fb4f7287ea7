package unnamed

data class NetworkSignals(

    /**
     * Network state.
     */
    @SerializedName("active_network_state")
    @JvmField var activeNetworkState: Int? = null,

    /**
     * Whether the active network is metered.
     */
    @SerializedName("active_network_metered")
    @JvmField var isActiveNetworkMetered: Boolean? = null
)

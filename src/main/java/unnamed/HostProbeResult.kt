package unnamed

/** Outcome of one DNS lookup made by [DnsSinkholeProbe]. */
enum class HostProbeResult {
    /** Resolved to a routable address. */
    OK,

    /** Resolved to a wildcard or loopback address, as ad-blocking DNS answers. */
    SINKHOLE,

    /** The name does not resolve. */
    NXDOMAIN,

    /** No answer within the probe's time limit. */
    TIMEOUT
}

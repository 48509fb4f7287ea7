/*
 * Detects DNS-level ad blocking and reports the ad environment as analytics events. Each
 * onConnectivityChanged call with connected true increments failureCount, and from the third on it
 * can launch runProbes on the SDK's external scope, at most twice and never while a launch is
 * still running. runProbes first resolves a control host and, only if that succeeds, resolves each
 * ad host. A loopback or wildcard answer, or a missing domain, marks an ad blocker and stops
 * further probe launches. The volatile flags make the offline and ads-ok events fire once for the
 * object's lifetime.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.net.InetAddress
import java.net.UnknownHostException

object DnsSinkholeProbe {

    @Volatile
    var offlineReported = false

    @Volatile
    var adsOkReported = false

    @Volatile
    var adBlockerDetected = false

    @Volatile
    var failureCount = 0

    @Volatile
    var retryCount = 0

    @Volatile
    var retryScheduled = false

    val probeHosts = listOf("googleads.g.doubleclick.net", "pagead2.googlesyndication.com")

    fun reportAdsOk() {
        failureCount = 0
        // The failure count resets on every call, even when the event was already sent.
        if (adsOkReported) return
        adsOkReported = true
        sendAdEnvEvent("AdsOk", "", "AM_AdEnvAdsOk")
    }

    fun sendAdEnvEvent(state: String, label: String, eventName: String) {
        val params = mutableMapOf("Category" to "AdEnv", "State" to state)
        // A blank label is left out of the parameters instead of being sent empty.
        if (!label.isBlank()) params["Label"] = label
        IAMGoogleAnalytics.sendAdEvent("AM_Admob", params, eventName)
    }

    fun onConnectivityChanged(connected: Boolean) {
        if (!connected) {
            // offlineReported is never cleared, so later offline calls send nothing.
            if (offlineReported) return
            offlineReported = true
            sendAdEnvEvent("Offline", "AdLoad", "AM_AdEnvOffline")
            return
        }
        failureCount++
        synchronized(this) {
            if (adBlockerDetected) return
            // Example: the first two connected calls leave failureCount at 1 and 2 and return, and
            // the third reaches 3 and may schedule a probe.
            if (failureCount < 3) return
            // retryScheduled prevents overlapping probes, and retryCount is never reset, so two
            // launches is the lifetime limit.
            if (!retryScheduled && retryCount < 2) {
                retryScheduled = true
                retryCount++
                SelriVioSDK.getInstance().getExternalScope().launch {
                    try {
                        runProbes()
                    } finally {
                        // The flag clears even when runProbes throws or is cancelled, so a later
                        // failure can schedule the remaining retry.
                        retryScheduled = false
                    }
                }
            }
        }
    }

    // Resolves the host; a missing answer within five seconds counts as a timeout.
    suspend fun probeHost(host: String): HostProbeResult {
        // withTimeoutOrNull yields null after five seconds, which becomes TIMEOUT below.
        val result = withTimeoutOrNull(5000L) {
            withContext(Dispatchers.IO) {
                try {
                    val addresses = InetAddress.getAllByName(host)
                    if (addresses.any { it.isAnyLocalAddress || it.isLoopbackAddress }) {
                        HostProbeResult.SINKHOLE
                    } else {
                        HostProbeResult.OK
                    }
                } catch (e: UnknownHostException) {
                    // Only UnknownHostException maps to NXDOMAIN; any other exception leaves
                    // probeHost.
                    HostProbeResult.NXDOMAIN
                }
            }
        }
        return result ?: HostProbeResult.TIMEOUT
    }

    suspend fun runProbes() {
        // A host that should always resolve tells whether the network itself is reliable.
        val control = probeHost("firestore.googleapis.com")
        // If the control host fails, ad results would say nothing, so the count resets and three
        // new failures are needed before another probe.
        if (control != HostProbeResult.OK) {
            failureCount = 0
            sendAdEnvEvent("ProbeFlaky", "Control_" + control.name, "AM_AdEnvProbeFlaky")
            return
        }
        for (host in probeHosts) {
            val result = probeHost(host)
            // The first ad host that does not resolve cleanly decides the outcome, and the loop
            // ends there.
            if (result == HostProbeResult.OK) continue
            if (result == HostProbeResult.TIMEOUT) {
                failureCount = 0
                sendAdEnvEvent("ProbeFlaky", "Ad_TIMEOUT", "AM_AdEnvProbeFlaky")
                return
            }
            // Set before the labels are gathered, so onConnectivityChanged stops scheduling probes
            // even if reporting fails.
            adBlockerDetected = true
            val kind = if (result == HostProbeResult.SINKHOLE) "Sinkhole" else "Nxdomain"
            var dnsLabel = "NoPrivateDns"
            try {
                // The private DNS server name is read only from API 28; below that the label stays
                // NoPrivateDns.
                if (Build.VERSION.SDK_INT >= 28) {
                    val manager = SelriVioSDK.getInstance().getAppContext().getSystemService("connectivity") as ConnectivityManager
                    val privateDns = manager.getLinkProperties(manager.activeNetwork)?.privateDnsServerName
                    if (privateDns != null) {
                        // The match is a case-insensitive substring check on the configured
                        // hostname.
                        dnsLabel = if (privateDns.contains("adguard", ignoreCase = true)) "AdGuardDns" else "PrivateDns"
                    }
                }
            } catch (e: Exception) {
                // Keep the default label when the DNS settings cannot be read.
            }
            var vpnLabel = "NoVpn"
            try {
                val manager = SelriVioSDK.getInstance().getAppContext().getSystemService("connectivity") as ConnectivityManager
                val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    vpnLabel = "Vpn"
                }
            } catch (e: Exception) {
                // Keep the default label when the network state cannot be read.
            }
            // Example: a sinkholed host on a VPN without private DNS gives the label
            // Sinkhole_NoPrivateDns_Vpn.
            sendAdEnvEvent("AdBlocker", "${kind}_${dnsLabel}_$vpnLabel", "AM_AdEnvAdBlocker")
            return
        }
        // Every ad host resolved cleanly, so the counter resets and a clean result is reported;
        // retryCount stays as it was.
        failureCount = 0
        sendAdEnvEvent("ProbeClean", "", "AM_AdEnvProbeClean")
    }
}

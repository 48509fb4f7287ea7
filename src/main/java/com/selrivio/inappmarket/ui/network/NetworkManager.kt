package com.selrivio.inappmarket.ui.network

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.selrivio.SelriVioSDK

/**
 * Global network-state tracker for the in-app market SDK.
 *
 * Acts as the single source of truth for:
 *  - Whether the device currently has internet connectivity.
 *  - Running one-shot network-available subscribers.
 *  - Opening the system network settings panel.
 */
internal object NetworkManager {

    /** Caller tag under which [openNetworkSetting] registers its callback. */
    const val CALLER_NO_NETWORK_POPUP = "NoNetworkPopup"

    // ── State ────────────────────────────────────────────────────────────

    /** Pending one-shot callbacks keyed by caller tag. */
    private val pendingListeners = LinkedHashMap<String, NetworkStateCallback>()
    private var systemCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Starts as true so that, before any check succeeds, a failing lookup in isConnected reports
     * connected rather than offline.
     */
    @Volatile private var lastKnownConnected: Boolean = true

    /**
     * Timestamp (elapsedRealtime ms) when the app last went to background.
     * 0 means the app is/was in the foreground.
     */
    @Volatile private var backgroundedAt: Long = 0L

    /** Pending queue is discarded if the app has been backgrounded longer than this. */
    private const val MAX_BACKGROUND_FIRE_MS = 2 * 60 * 1000L  // 2 minutes

    // ── Public listener API ──────────────────────────────────────────────

    interface NetworkStateCallback {
        fun onStateChanged(isConnected: Boolean)
    }

    // ── Connectivity helpers ─────────────────────────────────────────────

    private fun connectivityManager(): ConnectivityManager =
        SelriVioSDK.getInstance().getAppContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** Synchronous check of current network connectivity. */
    fun isConnected(): Boolean {
        return try {
            val cm = SelriVioSDK.getInstance().getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
            val connected = capabilities?.let {
                // Both capabilities are required: INTERNET alone can hold on a network whose
                // connectivity the system has not yet validated.
                it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    it.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            } == true
            lastKnownConnected = connected
            connected
        } catch (e: Exception) {
            SDKLoggingHelper.logException("NetworkManager", e)
            // On failure the last observed state is returned unchanged, not a fresh reading.
            lastKnownConnected
        }
    }

    // ── One-shot subscribe ───────────────────────────────────────────────

    /**
     * Registers [listener] under [caller] so it receives a single
     * [NetworkStateCallback.onStateChanged] when the device reports
     * validated connectivity.
     *
     * Subscribers are deduplicated by [caller]: registering the same tag
     * twice replaces the previous listener without registering a second
     * [android.net.ConnectivityManager] callback.
     */
    fun runOnceOnNetworkAvailable(caller: String, listener: NetworkStateCallback) {
        synchronized(this) {
            pendingListeners[caller] = listener
            // Registration is attempted on every call but is a no-op when a system callback
            // already exists, so only the first subscriber registers with ConnectivityManager.
            if (!registerSystemCallbackLocked()) {
                // Couldn't subscribe to system events — drop ourselves so we don't
                // sit in the queue forever.
                pendingListeners.remove(caller)
            }
        }
    }

    /** Cancels a previously registered one-shot subscription for [caller]. */
    fun cancelOnNetworkAvailable(caller: String) {
        synchronized(this) {
            pendingListeners.remove(caller)
            // The system callback lives only while at least one listener is pending; the last
            // cancel releases it.
            if (pendingListeners.isEmpty()) {
                unregisterSystemCallbackLocked()
            }
        }
    }

    /** True if a one-shot subscription is currently registered for [caller]. */
    fun isPending(caller: String): Boolean = synchronized(this) {
        pendingListeners.containsKey(caller)
    }

    /** Marks the timestamp when the app went to background. */
    fun onAppBackground() {
        backgroundedAt = SystemClock.elapsedRealtime()
    }

    /** Clears the background marker. */
    fun onAppForeground() {
        backgroundedAt = 0L
    }

    // ── Open network settings ────────────────────────────────────────────

    /**
     * Opens the system network settings panel and registers a one-shot
     * [NetworkStateCallback] under [CALLER_NO_NETWORK_POPUP] so the caller
     * is notified when the user enables the network.
     */
    fun openNetworkSetting(context: Context, callback: NetworkStateCallback) {
        // The subscription is made before launching settings so a network change while the panel
        // is open is not missed; an existing subscriber under this tag is replaced.
        runOnceOnNetworkAvailable(CALLER_NO_NETWORK_POPUP, callback)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                context.startActivity(Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY))
            } catch (e: Exception) {
                SDKLoggingHelper.logException("NetworkManager", e)
                openFallbackNetworkSetting(context)
            }
        } else {
            // API < 29: ACTION_INTERNET_CONNECTIVITY isn't available — fall back
            // directly so the user at least gets to a network-configuration UI.
            openFallbackNetworkSetting(context)
        }
    }

    private fun openFallbackNetworkSetting(context: Context) {
        try {
            context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        } catch (e: Exception) {
            SDKLoggingHelper.logException("NetworkManager", e)
        }
    }

    // ── System callback registration ─────────────────────────────────────

    /**
     * Must be called while holding [this] (synchronized).
     * Returns true if the underlying system callback is registered.
     */
    private fun registerSystemCallbackLocked(): Boolean {
        // Callers hold the lock, so this check and the assignment below cannot race and at most
        // one callback is registered at a time.
        if (systemCallback != null) return true
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                val connected = networkCapabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_INTERNET
                ) && networkCapabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_VALIDATED
                )
                lastKnownConnected = connected
                // onCapabilitiesChanged can fire repeatedly for the same network; repeats are
                // harmless because the first drain empties the queue and later calls return early.
                if (connected) notifyNetworkAvailable()
            }

            // onLost only updates the cached state; pending listeners wait for the next validated
            // network.
            override fun onLost(network: Network) {
                lastKnownConnected = false
            }
        }
        return try {
            connectivityManager().registerDefaultNetworkCallback(cb)
            // Stored only after registration succeeds, so a failed attempt leaves the field null
            // and the next subscriber retries.
            systemCallback = cb
            true
        } catch (e: Exception) {
            SDKLoggingHelper.logException("NetworkManager", e)
            false
        }
    }

    private fun unregisterSystemCallbackLocked() {
        val cb = systemCallback ?: return
        // Cleared before unregistering so that even if unregistering throws, the next subscriber
        // registers a fresh callback.
        systemCallback = null
        try {
            connectivityManager().unregisterNetworkCallback(cb)
        } catch (e: Exception) {
            SDKLoggingHelper.logException("NetworkManager", e)
        }
    }

    /** Drains the one-shot queue and notifies every subscriber with [isConnected]=true. */
    internal fun notifyNetworkAvailable() {
        // The listeners are copied and the queue cleared under the lock, but they are invoked
        // outside it, so a listener may call runOnceOnNetworkAvailable or cancelOnNetworkAvailable
        // again without deadlocking or mutating the map mid-iteration.
        val snapshot: List<NetworkStateCallback> = synchronized(this) {
            if (pendingListeners.isEmpty()) return

            // If the app has been in the background longer than
            // MAX_BACKGROUND_FIRE_MS, discard the queue instead of firing it.
            val bgAt = backgroundedAt
            // With bgAt 0 the app counts as foregrounded and the queue always fires. Otherwise it
            // is dropped once the gap passes 120000 ms, e.g. backgrounded at 1000 and checked at
            // 125000 gives 124000, so nothing fires.
            if (bgAt != 0L && SystemClock.elapsedRealtime() - bgAt > MAX_BACKGROUND_FIRE_MS) {
                pendingListeners.clear()
                unregisterSystemCallbackLocked()
                return
            }

            val list = pendingListeners.values.toList()
            pendingListeners.clear()
            // Unregistering here makes each subscription one-shot; a later subscriber registers a
            // new system callback.
            unregisterSystemCallbackLocked()
            list
        }
        for (listener in snapshot) {
            try {
                listener.onStateChanged(true)
            } catch (e: Exception) {
                SDKLoggingHelper.logException("NetworkManager", e)
            }
        }
    }
}

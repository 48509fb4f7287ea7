package com.selrivio.inappmarket.ui.navigation

import com.selrivio.sdk.firebase.SDKAnalyticsCommon

object SdkScreenAnalytics {
    /** Logs a screen view as a custom analytics event. */
    fun logScreenView(eventName: String, category: String = eventName) {
        // The event name fills the action and label slots too; category defaults to it when not
        // given.
        SDKAnalyticsCommon.sendCustomEvent(eventName, category, eventName, eventName)
    }
}

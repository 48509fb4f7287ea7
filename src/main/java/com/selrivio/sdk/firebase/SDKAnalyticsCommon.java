/*
 * Both public methods funnel into forward, which swaps null strings for empty ones, adds an empty
 * fifth argument, and logs any exception from reaching the SDK or its callback instead of
 * rethrowing it.
 */
package com.selrivio.sdk.firebase;

import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.utils.SDKLoggingHelper;

/**
 * Forwards analytics events to the client callback.
 */
public class SDKAnalyticsCommon {

    public static void sendEvent(String category, String action, String label) {
        // The label doubles as the event type: sendEvent("A", "B", "C") forwards type "C",
        // category "A", action "B", label "C".
        forward(label, category, action, label);
    }

    public static void sendCustomEvent(String type, String category, String action, String label) {
        forward(type, category, action, label);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static void forward(String type, String category, String action, String label) {
        try {
            SelriVioSDK.getInstance().getClientCallback().onAnalyticsEvent(
                    orEmpty(type), orEmpty(category), orEmpty(action), orEmpty(label), "");
        } catch (Exception e) {
            SDKLoggingHelper.logException("SDKAnalyticsCommon", e);
        }
    }

}

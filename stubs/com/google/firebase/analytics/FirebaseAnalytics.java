// Stand-in for Google Analytics for Firebase (com.google.firebase:firebase-analytics; not served here,
// Firebase is an outside service): events, user properties and the user id are written to Logcat.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Nothing leaves the device: every call that Google Analytics for Firebase would record is only
 * written to Logcat, with no checks on event or property names, and the collection flag lives in
 * memory instead of persisting across launches; resetAnalyticsData here only drops the default
 * event parameters, whereas the library also clears stored data and the app instance id.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private boolean collectionEnabled = true;
    private Bundle defaultParameters;

    public static class Event {
        public static final String AD_IMPRESSION = "ad_impression";
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
        public static final String LEVEL_END = "level_end";
        public static final String LEVEL_START = "level_start";
        public static final String LOGIN = "login";
        public static final String POST_SCORE = "post_score";
        public static final String PURCHASE = "purchase";
        public static final String SCREEN_VIEW = "screen_view";
        public static final String SELECT_CONTENT = "select_content";
        public static final String SHARE = "share";
        public static final String SIGN_UP = "sign_up";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
        public static final String TUTORIAL_BEGIN = "tutorial_begin";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    }

    public static class Param {
        public static final String AD_FORMAT = "ad_format";
        public static final String AD_PLATFORM = "ad_platform";
        public static final String AD_SOURCE = "ad_source";
        public static final String AD_UNIT_NAME = "ad_unit_name";
        public static final String CONTENT_TYPE = "content_type";
        public static final String CURRENCY = "currency";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String LEVEL = "level";
        public static final String LEVEL_NAME = "level_name";
        public static final String METHOD = "method";
        public static final String SCORE = "score";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String SCREEN_NAME = "screen_name";
        public static final String SUCCESS = "success";
        public static final String VALUE = "value";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
    }

    public static class UserProperty {
        public static final String SIGN_UP_METHOD = "sign_up_method";
    }

    private FirebaseAnalytics() {
    }

    @NonNull
    public static synchronized FirebaseAnalytics getInstance(@NonNull Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(@NonNull String name, @Nullable Bundle params) {
        if (!collectionEnabled) return;
        Bundle all = new Bundle();
        if (defaultParameters != null) all.putAll(defaultParameters);
        if (params != null) all.putAll(params);
        Log.i(TAG, "logEvent " + name + " " + describe(all));
    }

    public void setUserProperty(@NonNull String name, @Nullable String value) {
        if (collectionEnabled) Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void setUserId(@Nullable String id) {
        if (collectionEnabled) Log.i(TAG, "setUserId " + id);
    }

    public void setDefaultEventParameters(@Nullable Bundle parameters) {
        defaultParameters = parameters == null ? null : new Bundle(parameters);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "setAnalyticsCollectionEnabled " + enabled);
    }

    public void resetAnalyticsData() {
        defaultParameters = null;
        Log.i(TAG, "resetAnalyticsData");
    }

    private static String describe(Bundle bundle) {
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}

/*
 * Maps deep-link paths to HomeActivity launch intents. parseOptions decodes a Uri's query into a
 * Bundle of string extras. parseDeeplink then picks the constant whose description equals the path
 * and calls its intent override with that Bundle and a notification id. It gets back a
 * TaskStackBuilder that holds one HomeActivity intent.
 */
package com.selrivio.bead12.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.TaskStackBuilder
import com.selrivio.bead12.view.activity.HomeActivity
import com.selrivio.sdk.utils.SDKUiUtils

/**
 * The id serves valueOf(Int), and the description is the path that parseDeeplink matches.
 */
enum class Deeplink(private val id: Int, private val description: String) {

    INVITATION_INBOX(1, "onlineinvite") {
        override fun intent(
            context: Context,
            bundle: Bundle,
            notificationId: Int
        ): TaskStackBuilder {

            val stackBuilder = TaskStackBuilder.create(context)
            val intent = Intent(context, HomeActivity::class.java)
            // The query extras are copied first, so the fixed extras put after them replace any
            // query parameter with the same key.
            if (!bundle.isEmpty) {
                intent.putExtras(bundle)
            }
            // The deeplink extra is a separate code from id(): this constant puts 1, while
            // SHARED_ROOM puts 2 although its id is 3.
            intent.putExtra("deeplink", 1)
            intent.putExtra("notification_id", notificationId)

            stackBuilder.addNextIntent(intent)
            return stackBuilder
        }
    },
    DASHBOARD(2, "dashboard") {
        override fun intent(
            context: Context,
            bundle: Bundle,
            notificationId: Int
        ): TaskStackBuilder {
            val stackBuilder = TaskStackBuilder.create(context)
            val intent = Intent(context, HomeActivity::class.java)
            // Unlike the other constants, this one adds the CLEAR_TOP and NEW_TASK flags and sets
            // no deeplink extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            if (!bundle.isEmpty) {
                intent.putExtras(bundle)
            }
            intent.putExtra("notification_id", notificationId)

            stackBuilder.addNextIntent(intent)

            return stackBuilder
        }
    },
    SHARED_ROOM(3, "join") {
        override fun intent(
            context: Context,
            bundle: Bundle,
            notificationId: Int
        ): TaskStackBuilder {
            val stackBuilder = TaskStackBuilder.create(context)
            val intent = Intent(context, HomeActivity::class.java)
            if (!bundle.isEmpty) {
                intent.putExtras(bundle)
            }
            intent.putExtra("deeplink", 2)
            intent.putExtra("notification_id", notificationId)

            stackBuilder.addNextIntent(intent)
            return stackBuilder
        }
    };

    fun id(): Int = id

    fun description(): String = description

    companion object {
        private val deeplinks =
            HashMap<Int, Deeplink>()

        init {
            for (deeplink in values()) {
                deeplinks[deeplink.id] = deeplink
            }
        }

        /**
         * Throws NullPointerException for any id other than 1, 2 or 3.
         */
        fun valueOf(id: Int): Deeplink {
            return deeplinks[id]!!
        }

        /**
         * Splits the still-encoded query on & and =, then decodes each part. An escaped %26 or %3D
         * inside a value therefore stays inside that value.
         */
        private fun getQueryParameters(uri: Uri): Map<String, String> {
            val queryStringMap = HashMap<String, String>()
            val query = uri.encodedQuery
            if (SDKUiUtils.isEmpty(query))
                return queryStringMap

            val pairs = query.split("&").toTypedArray()
            for (pair in pairs) {
                val param = pair.split("=").toTypedArray()
                val key = Uri.decode(param.getOrNull(0)) // 0 is always not null
                val value = Uri.decode(param.getOrNull(1))
                // Only the first occurrence of a key is kept: for a=1&a=2, the map holds a mapped
                // to 1.
                if (SDKUiUtils.isNotEmpty(key) && !queryStringMap.containsKey(key))
                    queryStringMap[key] = value
            }
            return queryStringMap
        }

        /**
         * A null Uri, or one with no query parameters, gives an empty Bundle, and every value is
         * stored with putString.
         */
        fun parseOptions(deepLink: Uri?): Bundle {
            val bundle = Bundle()
            val options = deepLink?.let { getQueryParameters(it) }
            options?.let { options ->
                for (key in options.keys) {
                    val value = options[key]
                    bundle.putString(key, value)
                }
            }
            return bundle
        }

        fun parseDeeplink(
            context: Context,
            path: String,
            bundle: Bundle,
            notificationId: Int
        ): TaskStackBuilder? {
            // Compares the path with each description exactly and case-sensitively, so join maps
            // to SHARED_ROOM, and an unmatched path returns null.
            for (value in values()) {
                if (path == value.description) {
                    return value.intent(context, bundle, notificationId)
                }
            }
            return null
        }
    }

    abstract fun intent(
        context: Context,
        bundle: Bundle,
        notificationId: Int
    ): TaskStackBuilder
}

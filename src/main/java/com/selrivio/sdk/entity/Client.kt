/*
 * Defines one enum entry per game client, and each entry supplies that game's fixed configuration.
 * This covers leaderboard ids per variant, share links and texts, store product types and
 * headings, notification channel and group texts, and ad, badge, league and time-zone settings.
 * Abstract members force every entry to answer the core questions, while open members carry
 * defaults that only some entries override. Some answers are not constants: tabs, CHESS's Elo
 * flags and most login rewards are fetched on each call from SDKRemoteConfigHelper or the SDK
 * singleton, and texts come from string resources. The companion indexes all entries by numeric id
 * once, rejects duplicate ids, and lets valueOf(id) turn a stored id back into an entry.
 */
package com.selrivio.sdk.entity

import android.app.Activity
import unnamed.AdManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProductImageDrawable
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.notification.SDKNotificationChannel
import com.selrivio.sdk.notification.SDKNotificationGroup
import java.util.Arrays
import java.util.TimeZone
import com.google.android.gms.ads.AdSize

/**
 * Decides whether the large portrait anchored adaptive banner fits. SIXTEEN_BEAD and DOMINOES call
 * it from bannerAdSize and fall back to the normal portrait anchored size when it returns false.
 */
internal fun canUseLargeAnchoredAdaptiveBanner(activity: Activity): Boolean {
    // Checked first, so with ads disabled no display metrics are read and the large banner is
    // never chosen.
    if (!AdManager.enabled) {
        return false
    }
    // Pixel sizes are divided by density to get dp, so the thresholds below mean the same on
    // screens of any density.
    val displayMetrics = activity.resources.displayMetrics
    // Example: 1080 px wide at density 3.0 gives 360 dp, which passes the 320 dp width test.
    val widthDp = displayMetrics.widthPixels / displayMetrics.density
    // Example: 1920 px tall at density 3.0 gives 640 dp, just under the 650 dp needed, so that
    // screen gets false even though its width passes.
    val heightDp = displayMetrics.heightPixels / displayMetrics.density
    // Both bounds are inclusive, so a screen of exactly 320 by 650 dp qualifies. The values are
    // floats, so fractional dp from uneven densities are compared as they are, without rounding.
    return widthDp >= 320f && heightDp >= 650f
}

/**
 * id is the key the companion map indexes, and it must differ between entries or initialisation
 * fails. description is exposed only through description(). Each entry's anonymous body overrides
 * every abstract member and may override the open ones.
 */
enum class Client(private val id: Int, private val description: String) {
    /**
     * Id 1, label "Four In A Row". It has the single variant -1, fixed ids for every leaderboard
     * kind, a portrait layout and five store product types. It overrides none of the optional ad,
     * badge, achievement, time-zone, league or products-key members, so all of those keep the base
     * values.
     */
    FOUR_IN_A_ROW(
        1,
        "Four In A Row"
    ) {
        // Arrays.asList gives a fixed-size list with one element, so this returns [-1]. Because
        // the element comes from defaultGameVariant(), the two methods cannot drift apart.
        override fun gameVariantList() = Arrays.asList(defaultGameVariant());

        // -1 is the only variant, and the base gameVariant(leaderboardId) returns it for any
        // leaderboard id passed in.
        override fun defaultGameVariant() = -1

        // Like every leaderboard-id method in this entry, it ignores gameVariant, so -1, 0 or any
        // other value yields the same id.
        override fun globalEloLeaderboardId(gameVariant: Int) = "fourinarow_gelo"
        override fun globalEloLeaderboardIds() = listOf("fourinarow_gelo")
        override fun eloLeaderboardId(gameVariant: Int) = "fourinarow_elo"
        override fun eloLeaderboardIds() = listOf("fourinarow_elo")
        // Off here, as for THREE_MEN_MORRIS, TIGER_AND_GOATS and all six puzzle entries; the other
        // eight entries return true.
        override fun transactionSyncEnabled() = false

        override fun showGameVariant(): Boolean = false

        // The lifetime list below repeats this same literal. Editing one without the other makes
        // the list and the per-variant result disagree.
        override fun lifetimeLeaderboardId(gameVariant: Int) = "CgkI_6egpaYFEAIQAQ"
        override fun lifeTimeLeaderboardIds() = listOf("CgkI_6egpaYFEAIQAQ")

        override fun weeklyLeaderboardId(gameVariant: Int) = "fourinarow_weekly"
        override fun weeklyLeaderboardIds() = listOf("fourinarow_weekly")

        override fun monthlyLeaderboardId(gameVariant: Int) = "fourinarow_monthly"
        override fun monthlyLeaderboardIds() = listOf("fourinarow_monthly")

        // Every Elo switch here is a fixed false, unlike CHESS, which reads its switches from
        // remote config on each call.
        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        // Returns 400 whatever the Elo switches say; every entry returns this same starting value.
        override fun initialElo(): Long = 400

        // Appends roomId as the rid query value of this client's join link. The variant is
        // ignored, so every room id gets the same base link.
        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://connect.boardhub.example/join?rid=$roomId"
        }

        // Returns the invite link with no room id in it; sharableRoomUrl above is the form that
        // carries a specific room.
        override fun roomShareUrl(gameVariant: Int): String {
            return "https://connect.boardhub.example/onlineinvite"
        }

        override val isAvatarSupported: Boolean
            get() = false

        override fun canShowFirstTurnPopup(): Boolean = true

        // Looked up at call time through the singleton's application context, so the wording comes
        // from string resources rather than from this file. The variant argument is not read.
        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_room_code)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_invite_code)
        }

        // Returns 0 for every variant; only SIXTEEN_BEAD and CHECKERS return non-zero values for
        // some variants.
        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun showDrawStats(): Boolean {
            return true
        }

        // storeHeading below gives text only to PIECE and BOARD, so REMOVE_ADS_PRODUCT, GEMS and
        // AVATARS from this list show an empty heading.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.BOARD,
                IAMProductType.AVATARS
            )
        }

        // The local heading starts empty and only the PIECE and BOARD branches assign it. Any
        // other type, for example GEMS, therefore returns an empty string instead of throwing.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.PIECE -> heading = context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> heading = context.resources.getString(R.string.board)
                else -> {}
            }
            return heading
        }

        // Configuration.ORIENTATION_PORTRAIT does not equal
        // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so the base bannerAdSize gives this entry the
        // portrait anchored size.
        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        // The tab list comes unfiltered from SDKRemoteConfigHelper for this entry; only CHESS
        // edits the list afterwards.
        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Builds the reward from whatever product the singleton reports at call time. Without a
        // product the result is null and nothing else is computed.
        override fun loginRewardData(): LoginRewardData? {
            val rewardData: LoginRewardData?
            val product = SelriVioSDK.getInstance().userLoginRewardProduct()
            rewardData = if (product != null) {
                // The amount is the base quantity plus the extra quantity: quantity 50 with
                // extraQuantity 10 gives 60.
                val amount: Long = product.quantity + product.extraQuantity
                // IAMProductImageDrawable.drawableId maps the product's imageDrawable value to the
                // image that LoginRewardData takes.
                val imageDrawable = IAMProductImageDrawable.drawableId(product.imageDrawable)
                LoginRewardData(imageDrawable, amount)
            } else {
                null
            }
            return rewardData
        }


        // Returns an empty string for every draw method, so this game has no draw wording; only
        // CHESS returns texts here.
        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        // Maps DEFAULT and ONLINE_INVITE to this client's two channel ids. A null channel, or any
        // other value, falls back to the default id.
        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_connect_4_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_connect_4_online_invite"
                else -> "selrivio_connect_4_default"
            }

        // Name and description reuse the same two texts, chosen by the same channel mapping and
        // default fallback as the id.
        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        // The group argument is not read, so every notification of this client shares this one
        // group id.
        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_connect_4_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"

    },

    /**
     * Id 2, label "Three Men Morris". It is shaped like FOUR_IN_A_ROW with its own ids and links,
     * but it returns no login reward and turns the game-start ad on.
     */
    THREE_MEN_MORRIS(
        2,
        "Three Men Morris"
    ) {

        // Returns the one-element list [-1], built from defaultGameVariant() so the two always
        // match.
        override fun gameVariantList() = Arrays.asList(defaultGameVariant());

        override fun defaultGameVariant() = -1

        // The global Elo and Elo ids are fixed strings. They are still returned when asked for,
        // even though the Elo switches below are all false.
        override fun globalEloLeaderboardId(gameVariant: Int) = "threebead_gelo"
        override fun globalEloLeaderboardIds() = listOf("threebead_gelo")

        override fun eloLeaderboardId(gameVariant: Int) = "threebead_elo"
        override fun eloLeaderboardIds() = listOf("threebead_elo")

        override fun transactionSyncEnabled() = false

        // The lifetime list repeats this literal; keep both in step so the list covers exactly
        // what the method returns.
        override fun lifetimeLeaderboardId(gameVariant: Int) = "CgkI9J_LgqoDEAIQAg"
        override fun lifeTimeLeaderboardIds() = listOf("CgkI9J_LgqoDEAIQAg")

        override fun weeklyLeaderboardId(gameVariant: Int) = "threebead_weekly"
        override fun weeklyLeaderboardIds() = listOf("threebead_weekly")

        override fun monthlyLeaderboardId(gameVariant: Int) = "threebead_monthly"
        override fun monthlyLeaderboardIds() = listOf("threebead_monthly")

        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        override fun initialElo(): Long = 400

        // Variant selection is hidden, and gameVariantList holds a single variant anyway.
        override fun showGameVariant(): Boolean = false

        // Appends roomId as the rid query value of this client's join link; the variant is
        // ignored.
        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://morris.boardhub.example/join?rid=$roomId"
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://morris.boardhub.example/onlineinvite"
        }

        override val isAvatarSupported: Boolean
            get() = false

        override fun canShowFirstTurnPopup(): Boolean = true

        // Uses the same join-room note resource as most board-game entries; SIXTEEN_BEAD and
        // BEAD_12 use the _v2 resources instead.
        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_room_code)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_invite_code)
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun showDrawStats(): Boolean {
            return true
        }

        // Lists five types, but storeHeading names only PIECE and BOARD, so the other three show
        // an empty heading.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.BOARD,
                IAMProductType.AVATARS
            )
        }

        // Returns the piece or board string for those two types and an empty string for every
        // other type, without failing.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.PIECE -> heading = context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> heading = context.resources.getString(R.string.board)
                else -> {}
            }
            return heading
        }

        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Always returns null, so this client has no login reward whatever product the singleton
        // holds.
        override fun loginRewardData(): LoginRewardData? = null


        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        // Overrides the base false. FOUR_IN_A_ROW has no such override, so it does not get the
        // game-start ad.
        override fun gameStartAdSupported(): Boolean = true

        // A null or unlisted channel maps to this client's default id, as in every entry.
        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_threebead_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_threebead_online_invite"
                else -> "selrivio_threebead_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        // The group argument is ignored; this fixed id serves every notification of the client.
        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_threebead_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"
    },

    /**
     * Id 3, label "Align It 2". It is the only entry whose leaderboard ids and room links depend
     * on the variant: the default -1 selects the twelve-men ids and links, and any other value,
     * including the listed 1, selects the nine-men ones. It also overrides
     * gameVariant(leaderboardId) to map an id back to its variant.
     */
    ALIGN_IT_2(
        3,
        "Align It 2"
    ) {
        // Returns true, and gameVariantList below does hold two variants to choose between.
        override fun showGameVariant(): Boolean = true

        override val isAvatarSupported: Boolean
            get() = true

        // Lists 1 before the default -1, so a caller that takes the first element gets 1, not the
        // default.
        override fun gameVariantList() = listOf(1, defaultGameVariant());

        override fun defaultGameVariant() = -1

        // Example: -1 gives the twelve-men global Elo id, while 1, or any unlisted value such as
        // 0, gives the nine-men id.
        override fun globalEloLeaderboardId(gameVariant: Int) =
            if (gameVariant == defaultGameVariant()) "twelve_men_gelo"
            else "nine_men_gelo"

        // Ids run twelve-men then nine-men, which is the reverse of gameVariantList's order of 1
        // then -1. Positions in the two lists therefore do not correspond.
        override fun globalEloLeaderboardIds() = listOf("twelve_men_gelo", "nine_men_gelo")

        // Uses the same default-versus-other split as the global Elo id; the Elo switches below
        // are still all false.
        override fun eloLeaderboardId(gameVariant: Int) =
            if (gameVariant == defaultGameVariant()) "twelve_men_elo"
            else "nine_men_elo"

        override fun eloLeaderboardIds() = listOf("twelve_men_elo", "nine_men_elo")

        // Maps a leaderboard id back to a variant. The twelve-men ids give the default variant.
        // Every other string, including the nine-men ids and the empty string, returns 1.
        override fun gameVariant(leaderboardId: String): Int =
            if (leaderboardId in listOf(
                    "CgkInu3k4OwLEAIQAA", "twelve_men_weekly", "twelve_men_monthly",
                    "twelve_men_elo", "twelve_men_gelo"
                )
            ) defaultGameVariant()
            else 1

        // On here; this is one of the eight entries that sync transactions.
        override fun transactionSyncEnabled() = true

        // Example: lifetimeLeaderboardId(-1) returns the first literal, which gameVariant above
        // maps back to -1. Any other variant returns the second literal, which maps back to 1.
        override fun lifetimeLeaderboardId(gameVariant: Int) =
            if (gameVariant == defaultGameVariant()) "CgkInu3k4OwLEAIQAA"
            else "CgpTrg0q9UrVNUEHLk"

        // Holds both lifetime literals in twelve-men then nine-men order, matching the other id
        // lists of this entry.
        override fun lifeTimeLeaderboardIds() = listOf("CgkInu3k4OwLEAIQAA", "CgpTrg0q9UrVNUEHLk")

        // Weekly and monthly ids follow the same split, and gameVariant recognises their
        // twelve-men forms.
        override fun weeklyLeaderboardId(gameVariant: Int) =
            if (gameVariant == defaultGameVariant()) "twelve_men_weekly"
            else "nine_men_weekly"

        override fun weeklyLeaderboardIds() = listOf("twelve_men_weekly", "nine_men_weekly")

        override fun monthlyLeaderboardId(gameVariant: Int) =
            if (gameVariant == defaultGameVariant()) "twelve_men_monthly"
            else "nine_men_monthly"

        override fun monthlyLeaderboardIds() = listOf("twelve_men_monthly", "nine_men_monthly")

        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        override fun initialElo(): Long = 400

        // The default variant uses the plain join path and every other variant uses a separate
        // nine-men join path; both carry roomId as the rid value.
        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return if (gameVariant == defaultGameVariant()) "https://merels.boardhub.example/join?rid=$roomId"
            else "https://merels.boardhub.example/ninemenjoin?rid=$roomId"
        }

        // Returns the invite link without a room id, split by variant in the same way as
        // sharableRoomUrl.
        override fun roomShareUrl(gameVariant: Int): String {
            return if (gameVariant == defaultGameVariant()) "https://merels.boardhub.example/onlineinvite"
            else "https://merels.boardhub.example/ninemenonlineinvite"
        }

        override fun canShowFirstTurnPopup(): Boolean = true

        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_room_code)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_invite_code)
        }

        // Returns 0 for both variants; the variant split used by the links does not apply here.
        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun showDrawStats(): Boolean {
            return true
        }

        // Lists four types and no PIECE. storeHeading names GEMS, BOARD and AVATARS, so only
        // REMOVE_ADS_PRODUCT is left with an empty heading.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.BOARD,
                IAMProductType.AVATARS
            )
        }

        // Handles four types, more than most entries. Any type without a branch, such as
        // REMOVE_ADS_PRODUCT, yields an empty string.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.PIECE -> heading = context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> heading = context.resources.getString(R.string.board)
                IAMProductType.GEMS -> heading = context.resources.getString(R.string.gems)
                IAMProductType.AVATARS -> heading = context.resources.getString(R.string.avatars)
                else -> {}
            }
            return heading
        }

        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Builds the reward the same way as FOUR_IN_A_ROW: null without a product, otherwise
        // quantity plus extraQuantity with the mapped image.
        override fun loginRewardData(): LoginRewardData? {
            val rewardData: LoginRewardData?
            val product = SelriVioSDK.getInstance().userLoginRewardProduct()
            rewardData = if (product != null) {
                val amount: Long = product.quantity + product.extraQuantity
                val imageDrawable = IAMProductImageDrawable.drawableId(product.imageDrawable)
                LoginRewardData(imageDrawable, amount)
            } else {
                null
            }
            return rewardData
        }


        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        // Game-start ad on; the base default is off.
        override fun gameStartAdSupported(): Boolean = true

        // Badge sync on; the base default is off.
        override fun badgesSyncEnabled(): Boolean = true

        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_game_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_game_online_invite"
                else -> "selrivio_game_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        // A fixed group id for all notifications of this client; the argument is not read.
        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_2_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"

        // A fixed literal that replaces the base 0.
        override fun leagueStartDateMillis() = 1765780932000L

        // A key string of this client's own that replaces the base one.
        override fun defaultIAMProductsInsertedKey(): String = "is_default_iam_products_inserted_v5"

        // Replaces the base America/Chicago zone. TimeZone.getTimeZone returns GMT instead of
        // failing when it does not recognise an id.
        override fun timeZone(): TimeZone = TimeZone.getTimeZone("Africa/Johannesburg")
    },

    /**
     * Id 4, label "16 Bead". It lists two variants, -1 and 2, yet every leaderboard id, link and
     * note ignores the variant, so both resolve to the same ids. minSupportedAppVersion is its
     * only variant-dependent method, and on tall screens it picks a larger banner.
     */
    SIXTEEN_BEAD(
        4,
        "16 Bead"
    ) {
        override fun showGameVariant(): Boolean = true

        override val isAvatarSupported: Boolean
            get() = true

        // The default comes first, then 2; ALIGN_IT_2 puts its default last instead.
        override fun gameVariantList() = listOf(defaultGameVariant(), 2);

        override fun defaultGameVariant() = -1

        // Returns one id for both variants: -1 and 2 give the same string.
        override fun globalEloLeaderboardId(gameVariant: Int) = "sixteen_bead_gelo"
        override fun globalEloLeaderboardIds() = listOf("sixteen_bead_gelo")

        override fun eloLeaderboardId(gameVariant: Int) = "sixteen_bead_elo"
        override fun eloLeaderboardIds() = listOf("sixteen_bead_elo")

        override fun transactionSyncEnabled() = true

        override fun lifetimeLeaderboardId(gameVariant: Int) = "CgkIjYrm_-4TEAIQBA"
        override fun lifeTimeLeaderboardIds() = listOf("CgkIjYrm_-4TEAIQBA")

        override fun weeklyLeaderboardId(gameVariant: Int) = "sixteen_bead_weekly"
        override fun weeklyLeaderboardIds() = listOf("sixteen_bead_weekly")

        override fun monthlyLeaderboardId(gameVariant: Int) = "sixteen_bead_monthly"
        override fun monthlyLeaderboardIds() = listOf("sixteen_bead_monthly")

        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        override fun initialElo(): Long = 400

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://sixteen.boardhub.example/join?rid=$roomId"
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://sixteen.boardhub.example/onlineinvite"
        }

        override fun canShowFirstTurnPopup(): Boolean = true

        // Uses the _v2 join note, which only this entry and BEAD_12 use.
        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_room_code_v2)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_invite_code_v2)
        }

        // The when compares the argument with defaultGameVariant() by equality. -1 gives 0, while
        // 2, or any other value, gives 30.
        override fun minSupportedAppVersion(gameVariant: Int): Int =
            when (gameVariant) {
                defaultGameVariant() -> 0
                else -> 30
            }

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun showDrawStats(): Boolean {
            return true
        }

        // Lists four types without PIECE. storeHeading names GEMS, BOARD and AVATARS, so only
        // REMOVE_ADS_PRODUCT gets an empty heading.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.BOARD,
                IAMProductType.AVATARS
            )
        }

        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.PIECE -> heading = context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> heading = context.resources.getString(R.string.board)
                IAMProductType.GEMS -> heading = context.resources.getString(R.string.gems)
                IAMProductType.AVATARS -> heading = context.resources.getString(R.string.avatars)
                else -> {}
            }
            return heading
        }

        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Builds the reward the same way as FOUR_IN_A_ROW: null without a product, otherwise the
        // summed quantity and the mapped image.
        override fun loginRewardData(): LoginRewardData? {
            val rewardData: LoginRewardData?
            val product = SelriVioSDK.getInstance().userLoginRewardProduct()
            rewardData = if (product != null) {
                val amount: Long = product.quantity + product.extraQuantity
                val imageDrawable = IAMProductImageDrawable.drawableId(product.imageDrawable)
                LoginRewardData(imageDrawable, amount)
            } else {
                null
            }
            return rewardData
        }


        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        // The only entry returning true here; MANCALA, CHECKERS and CHESS restate the base false.
        override fun ggAchievementsEnabled(): Boolean = true

        override fun gameStartAdSupported(): Boolean = true

        // Badge sync on, as for ALIGN_IT_2, MANCALA, CHECKERS, CHESS and BEAD_12.
        override fun badgesSyncEnabled(): Boolean = true

        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_16_bead_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_16_bead_online_invite"
                else -> "selrivio_16_bead_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_16_bead_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"

        // A fixed literal that replaces the base 0.
        override fun leagueStartDateMillis() = 1767227400000L

        // Uses the large portrait anchored size when canUseLargeAnchoredAdaptiveBanner passes and
        // the normal portrait anchored size otherwise. Unlike the base version, it never consults
        // screenOrientation(). Example: a 360 by 800 dp screen with ads enabled gets the large
        // size.
        override fun bannerAdSize(activity: Activity, adWidth: Int): AdSize =
            when {
                canUseLargeAnchoredAdaptiveBanner(activity) -> AdSize.getLargePortraitAnchoredAdaptiveBannerAdSize(
                    activity,
                    adWidth
                )

                else -> AdSize.getPortraitAnchoredAdaptiveBannerAdSize(
                    activity,
                    adWidth
                )
            }

        // The same key string as MANCALA and CHECKERS.
        override fun defaultIAMProductsInsertedKey(): String = "is_default_iam_products_inserted_v6"

        // The same zone as BEAD_12; it replaces the base America/Chicago.
        override fun timeZone(): TimeZone = TimeZone.getTimeZone("Asia/Kolkata")

        // Ten two-letter country codes, the same set as BEAD_12; the base default is empty.
        override fun priorityCountries(): Set<String> = setOf(
            "IN", "BD", "SA", "PK", "AE", "MY", "NP", "OM", "QA", "US"
        )
    },

    /**
     * Id 5, label "Mancala". It is the only landscape entry, which is what steers the base
     * bannerAdSize to the landscape anchored size. It has no login reward and three store types,
     * none of which gets a heading.
     */
    MANCALA(
        5,
        "Mancala"
    ) {
        override fun showGameVariant(): Boolean = false
        override val isAvatarSupported: Boolean
            get() = true

        override fun gameVariantList() = listOf(defaultGameVariant());

        override fun defaultGameVariant() = -1

        override fun globalEloLeaderboardId(gameVariant: Int) = "mancala_gelo"
        override fun globalEloLeaderboardIds() = listOf("mancala_gelo")

        override fun eloLeaderboardId(gameVariant: Int) = "mancala_elo"
        override fun eloLeaderboardIds() = listOf("mancala_elo")

        // Transaction sync on.
        override fun transactionSyncEnabled() = true

        override fun lifetimeLeaderboardId(gameVariant: Int) = "CgkI746m_ZoMEAIQAQ"
        override fun lifeTimeLeaderboardIds() = listOf("CgkI746m_ZoMEAIQAQ")

        override fun weeklyLeaderboardId(gameVariant: Int) = "mancala_weekly"
        override fun weeklyLeaderboardIds() = listOf("mancala_weekly")

        override fun monthlyLeaderboardId(gameVariant: Int) = "mancala_monthly"
        override fun monthlyLeaderboardIds() = listOf("mancala_monthly")

        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        override fun initialElo(): Long = 400

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://kalah.boardhub.example/join?rid=$roomId"
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://kalah.boardhub.example/onlineinvite"
        }

        override fun canShowFirstTurnPopup(): Boolean = true

        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_room_code)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_invite_code)
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun showDrawStats(): Boolean {
            return true
        }

        // All three listed types fall to storeHeading's empty branch, so every heading shown for
        // this client is an empty string.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.AVATARS
            )
        }

        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.PIECE -> heading = context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> heading = context.resources.getString(R.string.board)
                else -> {}
            }
            return heading
        }

        // Returns ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE rather than a Configuration constant;
        // the base bannerAdSize compares against exactly this value.
        override fun screenOrientation(): Int = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Always null, so this client has no login reward.
        override fun loginRewardData(): LoginRewardData? = null


        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        // An explicit false, the same as the base default.
        override fun ggAchievementsEnabled(): Boolean = false

        override fun gameStartAdSupported(): Boolean = true

        // Badge sync on.
        override fun badgesSyncEnabled(): Boolean = true

        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_mancala_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_mancala_online_invite"
                else -> "selrivio_mancala_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_mancala_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"

        // An explicit 0, the same as the base default.
        override fun leagueStartDateMillis() = 0L

        override fun defaultIAMProductsInsertedKey(): String = "is_default_iam_products_inserted_v6"

        // Replaces the base America/Chicago zone.
        override fun timeZone(): TimeZone = TimeZone.getTimeZone("America/New_York")
    },

    /**
     * Id 6, label "Checkers". Its default and only listed variant is 1, yet showGameVariant
     * returns true and minSupportedAppVersion raises the floor for variants above 14. It also sets
     * league, key and country overrides.
     */
    CHECKERS(
        6,
        "Checkers"
    ) {

        // Returns true even though gameVariantList holds a single variant.
        override fun showGameVariant(): Boolean = true
        override val isAvatarSupported: Boolean
            get() = true

        // Returns the one-element list [1].
        override fun gameVariantList() = Arrays.asList(defaultGameVariant());

        override fun defaultGameVariant() = 1

        override fun globalEloLeaderboardId(gameVariant: Int) = "checkers_gelo"
        override fun globalEloLeaderboardIds() = listOf("checkers_gelo")

        override fun eloLeaderboardId(gameVariant: Int) = "checkers_elo"
        override fun eloLeaderboardIds() = listOf("checkers_elo")

        override fun transactionSyncEnabled() = true

        override fun lifetimeLeaderboardId(gameVariant: Int) = "CgkIxMeR8rQKEAIQAA"
        override fun lifeTimeLeaderboardIds() = listOf("CgkIxMeR8rQKEAIQAA")

        override fun weeklyLeaderboardId(gameVariant: Int) = "checkers_weekly"
        override fun weeklyLeaderboardIds() = listOf("checkers_weekly")

        override fun monthlyLeaderboardId(gameVariant: Int) = "checkers_monthly"
        override fun monthlyLeaderboardIds() = listOf("checkers_monthly")

        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        override fun initialElo(): Long = 400

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://draughts.boardhub.example/join?rid=$roomId"
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://draughts.boardhub.example/onlineinvite"
        }

        override fun canShowFirstTurnPopup(): Boolean = true

        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_room_code)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_invite_code)
        }

        // The threshold is exclusive: variant 15 gives 27, while 14 and the default 1 give 0.
        override fun minSupportedAppVersion(gameVariant: Int): Int =
            when {
                gameVariant > 14 -> 27
                else -> 0
            }

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun showDrawStats(): Boolean {
            return true
        }

        // Lists five types. storeHeading names PIECE, BOARD and AVATARS, so REMOVE_ADS_PRODUCT and
        // GEMS get empty headings.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.BOARD,
                IAMProductType.AVATARS
            )
        }

        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.PIECE -> heading = context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> heading = context.resources.getString(R.string.board)
                IAMProductType.AVATARS -> heading = context.resources.getString(R.string.avatars)
                else -> {}
            }
            return heading
        }

        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Builds the reward the same way as FOUR_IN_A_ROW.
        override fun loginRewardData(): LoginRewardData? {
            val rewardData: LoginRewardData?
            val product = SelriVioSDK.getInstance().userLoginRewardProduct()
            rewardData = if (product != null) {
                val amount: Long = product.quantity + product.extraQuantity
                val imageDrawable = IAMProductImageDrawable.drawableId(product.imageDrawable)
                LoginRewardData(imageDrawable, amount)
            } else {
                null
            }
            return rewardData
        }


        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        // An explicit false, as in the base.
        override fun ggAchievementsEnabled(): Boolean = false

        override fun gameStartAdSupported(): Boolean = true

        override fun badgesSyncEnabled(): Boolean = true

        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_checkers_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_checkers_online_invite"
                else -> "selrivio_checkers_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_checkers_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"

        // The same literal as TIC_TAC_TOE and DOMINOES.
        override fun leagueStartDateMillis() = 1767591000000L

        // The same key string as SIXTEEN_BEAD and MANCALA.
        override fun defaultIAMProductsInsertedKey(): String = "is_default_iam_products_inserted_v6"

        // Ten two-letter country codes; the base default is empty.
        override fun priorityCountries(): Set<String> = setOf(
            "IT", "BR", "RU", "UA", "FR", "TH", "NG", "ZA", "ES", "PT"
        )
    },

    /**
     * Id 7, label "Chess". It is the only entry with live Elo settings: its three Elo switches
     * come from SDKRemoteConfigHelper, and leaderboardTabs drops the ELO tab when they say so. It
     * is also the only entry with draw texts, a transaction migration version and native ads
     * turned off.
     */
    CHESS(
        7,
        "Chess"
    ) {

        override fun showGameVariant(): Boolean = false
        override val isAvatarSupported: Boolean
            get() = true

        override fun gameVariantList() = listOf(defaultGameVariant());

        override fun defaultGameVariant() = 1

        override fun globalEloLeaderboardId(gameVariant: Int) = "chess_gelo"
        override fun globalEloLeaderboardIds() = listOf("chess_gelo")

        override fun eloLeaderboardId(gameVariant: Int) = "chess_elo"
        override fun eloLeaderboardIds() = listOf("chess_elo")

        override fun transactionSyncEnabled() = true

        override fun lifetimeLeaderboardId(gameVariant: Int) = "chess_lifetime"
        override fun lifeTimeLeaderboardIds() = listOf("chess_lifetime")

        override fun weeklyLeaderboardId(gameVariant: Int) = "chess_weekly"
        override fun weeklyLeaderboardIds() = listOf("chess_weekly")

        override fun monthlyLeaderboardId(gameVariant: Int) = "chess_monthly"
        override fun monthlyLeaderboardIds() = listOf("chess_monthly")

        // Read from SDKRemoteConfigHelper on every call and not cached here; leaderboardTabs below
        // depends on it together with isEloEnabled.
        override fun showEloLeaderboard(): Boolean = SDKRemoteConfigHelper.showEloLeaderBoard()
        // Also read live on each access. When it is false, leaderboardTabs removes the ELO tab
        // whatever showEloLeaderboard() says.
        override val isEloEnabled: Boolean
            get() = SDKRemoteConfigHelper.isEloEnabled()
        // Also read live on each call; leaderboardTabs does not use it.
        override fun showGlobalElo(): Boolean = SDKRemoteConfigHelper.showGlobalElo()
        override fun initialElo(): Long = 400

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://kings.boardhub.example/join?rid=$roomId"
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://kings.boardhub.example/onlineinvite"
        }

        override fun canShowFirstTurnPopup(): Boolean = true

        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_room_code)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_invite_code)
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun showDrawStats(): Boolean {
            return true
        }

        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.BOARD,
                IAMProductType.AVATARS
            )
        }

        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.PIECE -> heading = context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> heading = context.resources.getString(R.string.board)
                IAMProductType.AVATARS -> heading = context.resources.getString(R.string.avatars)
                else -> {}
            }
            return heading
        }

        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        override fun leaderboardTabs(): MutableList<LeaderboardType> {
            // Fetched for this client on each call; the list is then either returned as it is or
            // edited in place.
            val tabs = SDKRemoteConfigHelper.leaderboardTabs(this)
            // The ELO tab stays only when ELO is enabled and its leaderboard is shown
            if (isEloEnabled &&
                (!isEloEnabled || showEloLeaderboard())
            ) return tabs
            // Reached when ELO is disabled, or enabled with its leaderboard hidden, for example
            // isEloEnabled true and showEloLeaderboard() false. If the list holds no ELO tab,
            // remove() returns false and leaves the list unchanged.
            tabs.remove(LeaderboardType.ELO_LEADERBOARD)
            return tabs
        }

        // Builds the reward the same way as FOUR_IN_A_ROW.
        override fun loginRewardData(): LoginRewardData? {
            val rewardData: LoginRewardData?
            val product = SelriVioSDK.getInstance().userLoginRewardProduct()
            rewardData = if (product != null) {
                val amount: Long = product.quantity + product.extraQuantity
                val imageDrawable = IAMProductImageDrawable.drawableId(product.imageDrawable)
                LoginRewardData(imageDrawable, amount)
            } else {
                null
            }
            return rewardData
        }


        override fun drawText(drawMethod: SDKGameResultMethod): String {
            // Each chess draw reason maps to its own string, and both stalemate results share the
            // stalemate text. Any other method yields an empty string.
            return when (drawMethod) {
                SDKGameResultMethod.DRAW_MAX_MOVES_WITHOUT_SUCCESS ->
                    SelriVioSDK.getInstance().getAppContext().getString(R.string.chess_draw_50)

                SDKGameResultMethod.DRAW_THREEFOLD_REPETITION ->
                    SelriVioSDK.getInstance().getAppContext().getString(R.string.chess_draw_rep)

                SDKGameResultMethod.CHESS_DRAW_NO_MATE ->
                    SelriVioSDK.getInstance().getAppContext().getString(R.string.chess_draw_no_mate)

                SDKGameResultMethod.CHESS_PLAYER_ONE_STALEMATE ->
                    SelriVioSDK.getInstance().getAppContext().getString(R.string.chess_draw_stalemate)

                SDKGameResultMethod.CHESS_PLAYER_TWO_STALEMATE ->
                    SelriVioSDK.getInstance().getAppContext().getString(R.string.chess_draw_stalemate)

                else -> ""
            }
        }

        // An explicit false, as in the base.
        override fun ggAchievementsEnabled(): Boolean = false

        override fun gameStartAdSupported(): Boolean = true

        override fun badgesSyncEnabled(): Boolean = true

        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_chess_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_chess_online_invite"
                else -> "selrivio_chess_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_chess_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"

        // A fixed literal that replaces the base 0.
        override fun leagueStartDateMillis() = 1767332678199L

        // The same key string as BEAD_12.
        override fun defaultIAMProductsInsertedKey(): String = "is_default_iam_products_inserted_v7"

        // Periodic leaderboards off; the base default is true.
        override fun showPeriodicLeaderboards(): Boolean = false

        // The only override of this member; every other entry returns the base 0.
        override fun transactionMigrationOldAppVersion(): Int = 58

        // Ten two-letter country codes; the base default is empty.
        override fun priorityCountries(): Set<String> = setOf(
            "IN", "US", "BR", "IT", "ZA", "AR", "ID", "ES", "UA", "CO"
        )


        // The only entry that turns native ads off; the base returns true.
        override fun nativeAdSupported(): Boolean = false
    },

    /**
     * Id 8, label "WaterSort". It is the first of six entries with no leaderboards or rooms: every
     * leaderboard id, share link, note text and roomShareText is an empty string. Unlike the other
     * five, it turns the game-start ad on.
     */
    WATERSORT(
        8,
        "WaterSort"
    ) {

        override fun showGameVariant(): Boolean = false
        override val isAvatarSupported: Boolean
            get() = false

        override fun gameVariantList() = listOf(defaultGameVariant());

        override fun defaultGameVariant() = 1

        // Returns an empty id for every variant, so callers get a blank string rather than null.
        override fun globalEloLeaderboardId(gameVariant: Int) = ""
        // A one-element list holding an empty string, not an empty list, so code that iterates the
        // ids sees one blank entry.
        override fun globalEloLeaderboardIds() = listOf("")

        override fun eloLeaderboardId(gameVariant: Int) = ""
        override fun eloLeaderboardIds() = listOf("")

        override fun transactionSyncEnabled() = false

        override fun lifetimeLeaderboardId(gameVariant: Int) = ""
        override fun lifeTimeLeaderboardIds() = listOf("")

        override fun weeklyLeaderboardId(gameVariant: Int) = ""
        override fun weeklyLeaderboardIds() = listOf("")

        override fun monthlyLeaderboardId(gameVariant: Int) = ""
        override fun monthlyLeaderboardIds() = listOf("")

        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        override fun initialElo(): Long = 400

        // Both links are empty strings, and the room id does not appear in the result.
        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return ""
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return ""
        }

        override fun canShowFirstTurnPopup(): Boolean = true

        fun canShowForRewardPointsInLogin(): Boolean = true

        override fun createRoomNoteText(gameVariant: Int): String {
            return ""
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return ""
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun minSupportedSDKVersionRematch(): Int = 41

        // Draw stats are hidden; of the board-game entries, only DOMINOES also returns false.
        override fun showDrawStats(): Boolean {
            return false
        }

        // Lists three types, none of which has a storeHeading branch, so all headings are empty.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.AVATARS
            )
        }

        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.PIECE -> heading = context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> heading = context.resources.getString(R.string.board)
                else -> {}
            }
            return heading
        }

        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Builds the reward the same way as FOUR_IN_A_ROW.
        override fun loginRewardData(): LoginRewardData? {
            val rewardData: LoginRewardData?
            val product = SelriVioSDK.getInstance().userLoginRewardProduct()
            rewardData = if (product != null) {
                val amount: Long = product.quantity + product.extraQuantity
                val imageDrawable = IAMProductImageDrawable.drawableId(product.imageDrawable)
                LoginRewardData(imageDrawable, amount)
            } else {
                null
            }
            return rewardData
        }


        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        // Replaces the base share text, built from sdk_online_text and the app name, with an empty
        // string.
        override fun roomShareText(gameVariant: Int): String {
            return ""
        }

        // Game-start ad on, unlike the other five puzzle entries.
        override fun gameStartAdSupported(): Boolean = true

        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_chess_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_chess_online_invite"
                else -> "selrivio_chess_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_chess_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"
    },

    /**
     * Id 9, label "Tiger And Goats". It has the single variant 1 with fixed ids, transaction and
     * badge sync off, and the base time zone and league start.
     */
    TIGER_AND_GOATS(
        9,
        "Tiger And Goats"
    ) {

        // Returns true although gameVariantList holds only the default.
        override fun showGameVariant(): Boolean = true
        override val isAvatarSupported: Boolean
            get() = false

        override fun gameVariantList() = Arrays.asList(defaultGameVariant());

        override fun defaultGameVariant() = 1

        override fun globalEloLeaderboardId(gameVariant: Int) = "tigerandgoats_gelo"
        override fun globalEloLeaderboardIds() = listOf("tigerandgoats_gelo")

        override fun eloLeaderboardId(gameVariant: Int) = "tigerandgoats_elo"
        override fun eloLeaderboardIds() = listOf("tigerandgoats_elo")

        // Off here; among the board-game entries only FOUR_IN_A_ROW and THREE_MEN_MORRIS also have
        // sync off.
        override fun transactionSyncEnabled() = false

        override fun lifetimeLeaderboardId(gameVariant: Int) = "tigerandgoats_lifetime"
        override fun lifeTimeLeaderboardIds() = listOf("tigerandgoats_lifetime")

        override fun weeklyLeaderboardId(gameVariant: Int) = "tigerandgoats_weekly"
        override fun weeklyLeaderboardIds() = listOf("tigerandgoats_weekly")

        override fun monthlyLeaderboardId(gameVariant: Int) = "tigerandgoats_monthly"
        override fun monthlyLeaderboardIds() = listOf("tigerandgoats_monthly")

        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        override fun initialElo(): Long = 400

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://tiger.boardhub.example/join?rid=$roomId"
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://tiger.boardhub.example/onlineinvite"
        }

        override fun canShowFirstTurnPopup(): Boolean = true

        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_room_code)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_invite_code)
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun showDrawStats(): Boolean {
            return true
        }

        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.BOARD,
                IAMProductType.AVATARS
            )
        }

        // PIECE and BOARD get headings; REMOVE_ADS_PRODUCT, GEMS and AVATARS get empty strings.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.PIECE -> heading = context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> heading = context.resources.getString(R.string.board)
                else -> {}
            }
            return heading
        }

        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Builds the reward the same way as FOUR_IN_A_ROW.
        override fun loginRewardData(): LoginRewardData? {
            val rewardData: LoginRewardData?
            val product = SelriVioSDK.getInstance().userLoginRewardProduct()
            rewardData = if (product != null) {
                val amount: Long = product.quantity + product.extraQuantity
                val imageDrawable = IAMProductImageDrawable.drawableId(product.imageDrawable)
                LoginRewardData(imageDrawable, amount)
            } else {
                null
            }
            return rewardData
        }


        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        // Game-start ad on.
        override fun gameStartAdSupported(): Boolean = true

        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_tigerandgoats_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_tigerandgoats_online_invite"
                else -> "selrivio_tigerandgoats_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_tigerandgoats_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"

        // Returns the same string as the base default, so the result matches entries without an
        // override.
        override fun defaultIAMProductsInsertedKey(): String = "is_default_iam_products_inserted_v4"
    },

    /**
     * Id 10, label "Tic Tac Toe". Its only variant is 18, and every method that takes a variant
     * ignores it. It turns periodic leaderboards off while keeping transaction sync on.
     */
    TIC_TAC_TOE(
        10,
        "Tic Tac Toe"
    ) {

        override fun showGameVariant(): Boolean = false
        override val isAvatarSupported: Boolean
            get() = true

        override fun gameVariantList() = Arrays.asList(defaultGameVariant());

        // 18 is the only element of gameVariantList, and the base gameVariant(leaderboardId)
        // returns it for any id.
        override fun defaultGameVariant() = 18

        override fun globalEloLeaderboardId(gameVariant: Int) = "tictactoe_gelo"
        override fun globalEloLeaderboardIds() = listOf("tictactoe_gelo")

        override fun eloLeaderboardId(gameVariant: Int) = "tictactoe_elo"
        override fun eloLeaderboardIds() = listOf("tictactoe_elo")

        override fun transactionSyncEnabled() = true

        override fun lifetimeLeaderboardId(gameVariant: Int) = "tictactoe_lifetime"
        override fun lifeTimeLeaderboardIds() = listOf("tictactoe_lifetime")

        override fun weeklyLeaderboardId(gameVariant: Int) = "tictactoe_weekly"
        override fun weeklyLeaderboardIds() = listOf("tictactoe_weekly")

        override fun monthlyLeaderboardId(gameVariant: Int) = "tictactoe_monthly"
        override fun monthlyLeaderboardIds() = listOf("tictactoe_monthly")

        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        override fun initialElo(): Long = 400

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://noughts.boardhub.example/join?rid=$roomId"
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://noughts.boardhub.example/onlineinvite"
        }

        override fun canShowFirstTurnPopup(): Boolean = true

        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_room_code)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_invite_code)
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun showDrawStats(): Boolean {
            return true
        }

        // Lists four types without PIECE.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.BOARD,
                IAMProductType.AVATARS
            )
        }

        // Has no PIECE branch. BOARD and AVATARS get headings, while REMOVE_ADS_PRODUCT and GEMS
        // stay empty.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.BOARD -> heading = context.resources.getString(R.string.board)
                IAMProductType.AVATARS -> heading = context.resources.getString(R.string.avatars)
                else -> {}
            }
            return heading
        }

        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Builds the reward the same way as FOUR_IN_A_ROW.
        override fun loginRewardData(): LoginRewardData? {
            val rewardData: LoginRewardData?
            val product = SelriVioSDK.getInstance().userLoginRewardProduct()
            rewardData = if (product != null) {
                val amount: Long = product.quantity + product.extraQuantity
                val imageDrawable = IAMProductImageDrawable.drawableId(product.imageDrawable)
                LoginRewardData(imageDrawable, amount)
            } else {
                null
            }
            return rewardData
        }


        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        override fun gameStartAdSupported(): Boolean = true

        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_tictactoe_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_tictactoe_online_invite"
                else -> "selrivio_tictactoe_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_tictactoe_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"

        // The same literal as CHECKERS and DOMINOES.
        override fun leagueStartDateMillis() = 1767591000000L

        // A key string that no other entry uses.
        override fun defaultIAMProductsInsertedKey(): String = "is_default_iam_products_inserted_v9"

        // Periodic leaderboards off.
        override fun showPeriodicLeaderboards(): Boolean = false

        // Seven two-letter country codes.
        override fun priorityCountries(): Set<String> = setOf(
            "IN", "BR", "US", "MX", "AR", "SA", "CO"
        )
    },

    /**
     * Id 11, with the label "Domines" as written. It has no first-turn popup, no draw stats and no
     * login reward, and it heads board products as themes. On tall screens its banner uses the
     * large size, like SIXTEEN_BEAD.
     */
    DOMINOES(
        11,
        "Domines"
    ) {

        override fun showGameVariant(): Boolean = true
        override val isAvatarSupported: Boolean
            get() = true

        override fun gameVariantList() = listOf(defaultGameVariant());

        override fun defaultGameVariant() = 1

        override fun globalEloLeaderboardId(gameVariant: Int) = "dominoes_gelo"
        override fun globalEloLeaderboardIds() = listOf("dominoes_gelo")

        override fun eloLeaderboardId(gameVariant: Int) = "dominoes_elo"
        override fun eloLeaderboardIds() = listOf("dominoes_elo")

        override fun transactionSyncEnabled() = true

        override fun lifetimeLeaderboardId(gameVariant: Int) = "dominoes_lifetime"
        override fun lifeTimeLeaderboardIds() = listOf("dominoes_lifetime")

        override fun weeklyLeaderboardId(gameVariant: Int) = "dominoes_weekly"
        override fun weeklyLeaderboardIds() = listOf("dominoes_weekly")

        override fun monthlyLeaderboardId(gameVariant: Int) = "dominoes_monthly"
        override fun monthlyLeaderboardIds() = listOf("dominoes_monthly")

        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        override fun initialElo(): Long = 400

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://tiles.boardhub.example/join?rid=$roomId"
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://tiles.boardhub.example/onlineinvite"
        }

        // The only entry returning false here.
        override fun canShowFirstTurnPopup(): Boolean = false

        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_room_code)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_invite_code)
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun minSupportedSDKVersionRematch(): Int = 41

        // Returns false; it is the only board-game entry that hides draw stats.
        override fun showDrawStats(): Boolean {
            return false
        }

        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.BOARD,
                IAMProductType.AVATARS
            )
        }

        // BOARD maps to R.string.theme rather than R.string.board. AVATARS gets its heading, and
        // every other type gets an empty string.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.BOARD -> heading = context.resources.getString(R.string.theme)
                IAMProductType.AVATARS -> heading = context.resources.getString(R.string.avatars)
                else -> {}
            }
            return heading
        }

        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Always null, so this client has no login reward.
        override fun loginRewardData(): LoginRewardData? = null

        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        override fun gameStartAdSupported(): Boolean = true

        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_dominoes_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_dominoes_online_invite"
                else -> "selrivio_dominoes_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_dominoes_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"

        // The same literal as CHECKERS and TIC_TAC_TOE.
        override fun leagueStartDateMillis() = 1767591000000L

        // The same key string as ALIGN_IT_2.
        override fun defaultIAMProductsInsertedKey(): String = "is_default_iam_products_inserted_v5"

        // Periodic leaderboards off.
        override fun showPeriodicLeaderboards(): Boolean = false

        // Eleven two-letter country codes, the largest set among the entries.
        override fun priorityCountries(): Set<String> = setOf(
            "ES", "BR", "PT", "US", "EG", "ID", "IN", "VE", "MX", "CO", "IQ"
        )

        // The same logic as SIXTEEN_BEAD's bannerAdSize, written separately, so editing one does
        // not affect the other.
        override fun bannerAdSize(activity: Activity, adWidth: Int): AdSize =
            when {
                canUseLargeAnchoredAdaptiveBanner(activity) -> AdSize.getLargePortraitAnchoredAdaptiveBannerAdSize(
                    activity,
                    adWidth
                )

                else -> AdSize.getPortraitAnchoredAdaptiveBannerAdSize(
                    activity,
                    adWidth
                )
            }
    },

    /**
     * Id 12, label "Bead 12". It shares SIXTEEN_BEAD's variant list, _v2 notes, time zone and
     * country set. It differs by giving every variant a minimum app version of 0, keeping the base
     * banner choice and turning periodic leaderboards off.
     */
    BEAD_12(
        12,
        "Bead 12"
    ) {
        override fun showGameVariant(): Boolean = true

        override val isAvatarSupported: Boolean
            get() = true

        // The same [-1, 2] list as SIXTEEN_BEAD; every id below ignores the variant.
        override fun gameVariantList() = listOf(defaultGameVariant(), 2);

        override fun defaultGameVariant() = -1

        override fun globalEloLeaderboardId(gameVariant: Int) = "bead12_gelo"
        override fun globalEloLeaderboardIds() = listOf("bead12_gelo")

        override fun eloLeaderboardId(gameVariant: Int) = "bead12_elo"
        override fun eloLeaderboardIds() = listOf("bead12_elo")

        override fun transactionSyncEnabled() = true

        override fun lifetimeLeaderboardId(gameVariant: Int) = "bead12_lifetime"
        override fun lifeTimeLeaderboardIds() = listOf("bead12_lifetime")

        override fun weeklyLeaderboardId(gameVariant: Int) = "bead12_weekly"
        override fun weeklyLeaderboardIds() = listOf("bead12_weekly")

        override fun monthlyLeaderboardId(gameVariant: Int) = "bead12_monthly"
        override fun monthlyLeaderboardIds() = listOf("bead12_monthly")

        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        override fun initialElo(): Long = 400

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return "https://twelve.boardhub.example/join?rid=$roomId"
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return "https://twelve.boardhub.example/onlineinvite"
        }

        override fun canShowFirstTurnPopup(): Boolean = true

        // Uses the _v2 note resource, shared with SIXTEEN_BEAD.
        override fun createRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_room_code_v2)
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.sdk_join_invite_code_v2)
        }

        // Returns 0 for -1 and 2 alike, whereas SIXTEEN_BEAD returns 30 for variant 2.
        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun showDrawStats(): Boolean {
            return true
        }

        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.BOARD,
                IAMProductType.AVATARS
            )
        }

        // Of the listed types, BOARD and AVATARS get headings, while REMOVE_ADS_PRODUCT and GEMS
        // get empty strings.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.PIECE -> heading = context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> heading = context.resources.getString(R.string.board)
                IAMProductType.AVATARS -> heading = context.resources.getString(R.string.avatars)
                else -> {}
            }
            return heading
        }

        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Builds the reward the same way as FOUR_IN_A_ROW.
        override fun loginRewardData(): LoginRewardData? {
            val rewardData: LoginRewardData?
            val product = SelriVioSDK.getInstance().userLoginRewardProduct()
            rewardData = if (product != null) {
                val amount: Long = product.quantity + product.extraQuantity
                val imageDrawable = IAMProductImageDrawable.drawableId(product.imageDrawable)
                LoginRewardData(imageDrawable, amount)
            } else {
                null
            }
            return rewardData
        }

        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        override fun gameStartAdSupported(): Boolean = true

        // Badge sync on.
        override fun badgesSyncEnabled(): Boolean = true

        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_12_bead_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_12_bead_online_invite"
                else -> "selrivio_12_bead_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_12_bead_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"

        // A fixed literal that replaces the base 0.
        override fun leagueStartDateMillis() = 1764009000000L

        // The same zone as SIXTEEN_BEAD.
        override fun timeZone(): TimeZone = TimeZone.getTimeZone("Asia/Kolkata")

        // The same key string as CHESS.
        override fun defaultIAMProductsInsertedKey(): String = "is_default_iam_products_inserted_v7"

        override fun showPeriodicLeaderboards(): Boolean = false

        // The same ten codes as SIXTEEN_BEAD.
        override fun priorityCountries(): Set<String> = setOf(
            "IN", "BD", "SA", "PK", "AE", "MY", "NP", "OM", "QA", "US"
        )
    },

    /**
     * Id 13, label "Unblock_Car". It has the same empty leaderboards, links and share text as
     * WATERSORT, but no game-start ad override, so it keeps the base false.
     */
    UNBLOCK_CAR(
        13,
        "Unblock_Car"
    ) {

        override fun showGameVariant(): Boolean = false
        override val isAvatarSupported: Boolean
            get() = false

        override fun gameVariantList() = listOf(defaultGameVariant());

        override fun defaultGameVariant() = 1

        override fun globalEloLeaderboardId(gameVariant: Int) = ""
        // One blank id, as in the other puzzle entries.
        override fun globalEloLeaderboardIds() = listOf("")

        override fun eloLeaderboardId(gameVariant: Int) = ""
        override fun eloLeaderboardIds() = listOf("")

        // Transaction sync off.
        override fun transactionSyncEnabled() = false

        override fun lifetimeLeaderboardId(gameVariant: Int) = ""
        override fun lifeTimeLeaderboardIds() = listOf("")

        override fun weeklyLeaderboardId(gameVariant: Int) = ""
        override fun weeklyLeaderboardIds() = listOf("")

        override fun monthlyLeaderboardId(gameVariant: Int) = ""
        override fun monthlyLeaderboardIds() = listOf("")

        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        override fun initialElo(): Long = 400

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return ""
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return ""
        }

        override fun canShowFirstTurnPopup(): Boolean = true

        fun canShowForRewardPointsInLogin(): Boolean = true

        override fun createRoomNoteText(gameVariant: Int): String {
            return ""
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return ""
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun showDrawStats(): Boolean {
            return false
        }

        // None of the three types has a heading branch, so all headings are empty.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.AVATARS
            )
        }

        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.PIECE -> heading = context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> heading = context.resources.getString(R.string.board)
                else -> {}
            }
            return heading
        }

        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Builds the reward the same way as FOUR_IN_A_ROW.
        override fun loginRewardData(): LoginRewardData? {
            val rewardData: LoginRewardData?
            val product = SelriVioSDK.getInstance().userLoginRewardProduct()
            rewardData = if (product != null) {
                val amount: Long = product.quantity + product.extraQuantity
                val imageDrawable = IAMProductImageDrawable.drawableId(product.imageDrawable)
                LoginRewardData(imageDrawable, amount)
            } else {
                null
            }
            return rewardData
        }

        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        // Returns an empty string instead of the base formatted share text.
        override fun roomShareText(gameVariant: Int): String {
            return ""
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_chess_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_chess_online_invite"
                else -> "selrivio_chess_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_chess_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"
    },

    /**
     * Id 14, label "UnblockIt". It is configured like UNBLOCK_CAR: blank leaderboard ids and
     * links, empty share text, three product types with empty headings and no game-start ad.
     */
    UNBLOCK_IT(
        14,
        "UnblockIt"
    ) {

        override fun showGameVariant(): Boolean = false
        override val isAvatarSupported: Boolean
            get() = false

        override fun gameVariantList() = listOf(defaultGameVariant());

        override fun defaultGameVariant() = 1

        override fun globalEloLeaderboardId(gameVariant: Int) = ""
        // One blank id in the list, not an empty list.
        override fun globalEloLeaderboardIds() = listOf("")

        override fun eloLeaderboardId(gameVariant: Int) = ""
        override fun eloLeaderboardIds() = listOf("")

        override fun transactionSyncEnabled() = false

        override fun lifetimeLeaderboardId(gameVariant: Int) = ""
        override fun lifeTimeLeaderboardIds() = listOf("")

        override fun weeklyLeaderboardId(gameVariant: Int) = ""
        override fun weeklyLeaderboardIds() = listOf("")

        override fun monthlyLeaderboardId(gameVariant: Int) = ""
        override fun monthlyLeaderboardIds() = listOf("")

        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        override fun initialElo(): Long = 400

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return ""
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return ""
        }

        override fun canShowFirstTurnPopup(): Boolean = true

        fun canShowForRewardPointsInLogin(): Boolean = true

        override fun createRoomNoteText(gameVariant: Int): String {
            return ""
        }


        override fun sharableRoomNoteText(gameVariant: Int): String {
            return ""
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun showDrawStats(): Boolean {
            return false
        }

        // None of these types has a storeHeading branch, so all headings are empty.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.AVATARS
            )
        }

        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.PIECE -> heading = context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> heading = context.resources.getString(R.string.board)
                else -> {}
            }
            return heading
        }

        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Builds the reward the same way as FOUR_IN_A_ROW.
        override fun loginRewardData(): LoginRewardData? {
            val rewardData: LoginRewardData?
            val product = SelriVioSDK.getInstance().userLoginRewardProduct()
            rewardData = if (product != null) {
                val amount: Long = product.quantity + product.extraQuantity
                val imageDrawable = IAMProductImageDrawable.drawableId(product.imageDrawable)
                LoginRewardData(imageDrawable, amount)
            } else {
                null
            }
            return rewardData
        }

        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        // Returns an empty string instead of the base formatted share text.
        override fun roomShareText(gameVariant: Int): String {
            return ""
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_chess_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_chess_online_invite"
                else -> "selrivio_chess_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_chess_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"
    },

    /**
     * Id 15, label "Numpuzz". Its leaderboards and links are blank like the other puzzle entries,
     * but its store adds PIECE, the one type storeHeading names here.
     */
    NUMPUZZ(
        15,
        "Numpuzz"
    ) {

        override fun showGameVariant(): Boolean = false
        override val isAvatarSupported: Boolean
            get() = false

        override fun gameVariantList() = listOf(defaultGameVariant());

        override fun defaultGameVariant() = 1

        override fun globalEloLeaderboardId(gameVariant: Int) = ""
        // One blank id in the list, not an empty list.
        override fun globalEloLeaderboardIds() = listOf("")

        override fun eloLeaderboardId(gameVariant: Int) = ""
        override fun eloLeaderboardIds() = listOf("")

        override fun transactionSyncEnabled() = false

        override fun lifetimeLeaderboardId(gameVariant: Int) = ""
        override fun lifeTimeLeaderboardIds() = listOf("")

        override fun weeklyLeaderboardId(gameVariant: Int) = ""
        override fun weeklyLeaderboardIds() = listOf("")

        override fun monthlyLeaderboardId(gameVariant: Int) = ""
        override fun monthlyLeaderboardIds() = listOf("")

        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        override fun initialElo(): Long = 400

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return ""
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return ""
        }

        override fun canShowFirstTurnPopup(): Boolean = true

        fun canShowForRewardPointsInLogin(): Boolean = true

        override fun createRoomNoteText(gameVariant: Int): String {
            return ""
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return ""
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun showDrawStats(): Boolean {
            return false
        }

        // Lists four types, including PIECE.
        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.AVATARS
            )
        }

        // Only PIECE gets a heading; REMOVE_ADS_PRODUCT, GEMS and AVATARS return empty strings.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.PIECE -> heading = context.resources.getString(R.string.piece)
                else -> {}
            }
            return heading
        }

        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Builds the reward the same way as FOUR_IN_A_ROW.
        override fun loginRewardData(): LoginRewardData? {
            val rewardData: LoginRewardData?
            val product = SelriVioSDK.getInstance().userLoginRewardProduct()
            rewardData = if (product != null) {
                val amount: Long = product.quantity + product.extraQuantity
                val imageDrawable = IAMProductImageDrawable.drawableId(product.imageDrawable)
                LoginRewardData(imageDrawable, amount)
            } else {
                null
            }
            return rewardData
        }

        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        override fun roomShareText(gameVariant: Int): String {
            return ""
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_chess_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_chess_online_invite"
                else -> "selrivio_chess_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_chess_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"
    },

    /**
     * Id 16, label "BallSort". It has the same shape as NUMPUZZ: blank leaderboards and links,
     * empty share text, and PIECE in the store with the only heading.
     */
    BALLSORT(
        16,
        "BallSort"
    ) {

        override fun showGameVariant(): Boolean = false
        override val isAvatarSupported: Boolean
            get() = false

        override fun gameVariantList() = listOf(defaultGameVariant());

        override fun defaultGameVariant() = 1

        override fun globalEloLeaderboardId(gameVariant: Int) = ""
        // One blank id in the list, not an empty list.
        override fun globalEloLeaderboardIds() = listOf("")

        override fun eloLeaderboardId(gameVariant: Int) = ""
        override fun eloLeaderboardIds() = listOf("")

        override fun transactionSyncEnabled() = false

        override fun lifetimeLeaderboardId(gameVariant: Int) = ""
        override fun lifeTimeLeaderboardIds() = listOf("")

        override fun weeklyLeaderboardId(gameVariant: Int) = ""
        override fun weeklyLeaderboardIds() = listOf("")

        override fun monthlyLeaderboardId(gameVariant: Int) = ""
        override fun monthlyLeaderboardIds() = listOf("")

        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        override fun initialElo(): Long = 400

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return ""
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return ""
        }

        override fun canShowFirstTurnPopup(): Boolean = true

        fun canShowForRewardPointsInLogin(): Boolean = true

        override fun createRoomNoteText(gameVariant: Int): String {
            return ""
        }


        override fun sharableRoomNoteText(gameVariant: Int): String {
            return ""
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun showDrawStats(): Boolean {
            return false
        }

        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.AVATARS
            )
        }

        // Only PIECE gets a heading; the other three listed types return empty strings.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.PIECE -> heading = context.resources.getString(R.string.piece)
                else -> {}
            }
            return heading
        }

        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Builds the reward the same way as FOUR_IN_A_ROW.
        override fun loginRewardData(): LoginRewardData? {
            val rewardData: LoginRewardData?
            val product = SelriVioSDK.getInstance().userLoginRewardProduct()
            rewardData = if (product != null) {
                val amount: Long = product.quantity + product.extraQuantity
                val imageDrawable = IAMProductImageDrawable.drawableId(product.imageDrawable)
                LoginRewardData(imageDrawable, amount)
            } else {
                null
            }
            return rewardData
        }

        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        override fun roomShareText(gameVariant: Int): String {
            return ""
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_chess_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_chess_online_invite"
                else -> "selrivio_chess_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_chess_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"

    },

    /**
     * Id 17, label "Sudoku". Its leaderboards and links are blank like the other puzzle entries,
     * but its store lists all five product types, of which PIECE and BOARD get headings.
     */
    SUDOKU(
        17,
        "Sudoku"
    ) {

        override fun showGameVariant(): Boolean = false
        override val isAvatarSupported: Boolean
            get() = false

        override fun gameVariantList() = listOf(defaultGameVariant());

        override fun defaultGameVariant() = 1

        override fun globalEloLeaderboardId(gameVariant: Int) = ""
        // One blank id in the list, not an empty list.
        override fun globalEloLeaderboardIds() = listOf("")

        override fun eloLeaderboardId(gameVariant: Int) = ""
        override fun eloLeaderboardIds() = listOf("")

        override fun transactionSyncEnabled() = false

        override fun lifetimeLeaderboardId(gameVariant: Int) = ""
        override fun lifeTimeLeaderboardIds() = listOf("")

        override fun weeklyLeaderboardId(gameVariant: Int) = ""
        override fun weeklyLeaderboardIds() = listOf("")

        override fun monthlyLeaderboardId(gameVariant: Int) = ""
        override fun monthlyLeaderboardIds() = listOf("")

        override fun showEloLeaderboard(): Boolean = false
        override val isEloEnabled: Boolean
            get() = false
        override fun showGlobalElo(): Boolean = false
        override fun initialElo(): Long = 400

        override fun sharableRoomUrl(gameVariant: Int, roomId: String): String {
            return ""
        }

        override fun roomShareUrl(gameVariant: Int): String {
            return ""
        }

        override fun canShowFirstTurnPopup(): Boolean = true

        fun canShowForRewardPointsInLogin(): Boolean = true

        override fun createRoomNoteText(gameVariant: Int): String {
            return ""
        }

        override fun sharableRoomNoteText(gameVariant: Int): String {
            return ""
        }

        override fun minSupportedAppVersion(gameVariant: Int): Int = 0

        override fun minSupportedSDKVersionRematch(): Int = 41

        override fun showDrawStats(): Boolean {
            return false
        }

        override fun supportedInventoryProductsTypes(): List<IAMProductType> {
            return listOf(
                IAMProductType.REMOVE_ADS_PRODUCT,
                IAMProductType.GEMS,
                IAMProductType.PIECE,
                IAMProductType.BOARD,
                IAMProductType.AVATARS
            )
        }

        // PIECE and BOARD get headings; REMOVE_ADS_PRODUCT, GEMS and AVATARS get empty strings.
        override fun storeHeading(productType: IAMProductType, context: Context): String {
            var heading = ""
            when (productType) {
                IAMProductType.PIECE -> heading = context.resources.getString(R.string.piece)
                IAMProductType.BOARD -> heading = context.resources.getString(R.string.board)
                else -> {}
            }
            return heading
        }

        override fun screenOrientation(): Int = Configuration.ORIENTATION_PORTRAIT

        override fun leaderboardTabs(): MutableList<LeaderboardType> =
            (SDKRemoteConfigHelper.leaderboardTabs(this))


        // Builds the reward the same way as FOUR_IN_A_ROW.
        override fun loginRewardData(): LoginRewardData? {
            val rewardData: LoginRewardData?
            val product = SelriVioSDK.getInstance().userLoginRewardProduct()
            rewardData = if (product != null) {
                val amount: Long = product.quantity + product.extraQuantity
                val imageDrawable = IAMProductImageDrawable.drawableId(product.imageDrawable)
                LoginRewardData(imageDrawable, amount)
            } else {
                null
            }
            return rewardData
        }

        override fun drawText(drawMethod: SDKGameResultMethod): String {
            return ""
        }

        override fun roomShareText(gameVariant: Int): String {
            return ""
        }

        override fun notificationChannelId(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "selrivio_chess_default"
                SDKNotificationChannel.ONLINE_INVITE -> "selrivio_chess_online_invite"
                else -> "selrivio_chess_default"
            }

        override fun notificationChannelName(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationChannelDescription(channel: SDKNotificationChannel?): String =
            when (channel) {
                SDKNotificationChannel.DEFAULT -> "Default Notifications"
                SDKNotificationChannel.ONLINE_INVITE -> "Online Invitations"
                else -> "Default Notifications"
            }

        override fun notificationGroupId(group: SDKNotificationGroup?): String =
            "selrivio_chess_default_group"

        override fun notificationGroupName(group: SDKNotificationGroup?): String =
            "Important Notifications Group"
    },
    /**
     * The semicolon ends the entry list, so the members below belong to the enum class itself.
     */
    ;

    /**
     * Exposes the private constructor id, the same value that keys the companion's lookup map.
     */
    fun id(): Int = id

    fun description(): String = description

    /**
     * Every entry must define each abstract member, so adding one here needs an override in all
     * seventeen entries.
     */
    abstract fun canShowFirstTurnPopup(): Boolean
    abstract val isAvatarSupported: Boolean
    abstract fun showEloLeaderboard(): Boolean
    abstract val isEloEnabled: Boolean
    abstract fun showGlobalElo(): Boolean
    abstract fun initialElo(): Long
    abstract fun showGameVariant(): Boolean
    abstract fun showDrawStats(): Boolean
    abstract fun screenOrientation(): Int

    /**
     * No entry overrides it, so every client reports false.
     */
    open val isChatTranslationEnabled: Boolean
        get() = false

    /**
     * Only SIXTEEN_BEAD returns true; MANCALA, CHECKERS and CHESS restate false.
     */
    open fun ggAchievementsEnabled(): Boolean = false

    /**
     * Entries without an override get false: FOUR_IN_A_ROW and the puzzle entries other than
     * WATERSORT.
     */
    open fun gameStartAdSupported(): Boolean = false

    /**
     * Only CHESS overrides this, returning false.
     */
    open fun nativeAdSupported(): Boolean = true

    /**
     * True only for ALIGN_IT_2, SIXTEEN_BEAD, MANCALA, CHECKERS, CHESS and BEAD_12.
     */
    open fun badgesSyncEnabled(): Boolean = false

    /**
     * Compares screenOrientation() with ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE. Only MANCALA
     * returns that constant, so it gets the landscape anchored size, and every other entry using
     * this default gets the portrait size. SIXTEEN_BEAD and DOMINOES replace this method.
     */
    open fun bannerAdSize(activity: Activity, adWidth: Int): AdSize =
        when (screenOrientation()) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(
                activity,
                adWidth
            )

            else -> AdSize.getPortraitAnchoredAdaptiveBannerAdSize(
                activity,
                adWidth
            )
        }

    /**
     * The base key. Entries that override return their own string, except TIGER_AND_GOATS, which
     * returns this same one.
     */
    open fun defaultIAMProductsInsertedKey(): String = "is_default_iam_products_inserted_v4"

    /**
     * Zero unless an entry sets a literal; MANCALA sets 0 explicitly.
     */
    open fun leagueStartDateMillis(): Long = 0

    /**
     * CHESS, TIC_TAC_TOE, DOMINOES and BEAD_12 turn this off.
     */
    open fun showPeriodicLeaderboards(): Boolean = true

    /**
     * Used by entries without their own zone; ALIGN_IT_2, SIXTEEN_BEAD, MANCALA and BEAD_12
     * override it.
     */
    open fun timeZone(): TimeZone = TimeZone.getTimeZone("America/Chicago")

    /**
     * Only CHESS returns a non-zero value.
     */
    open fun transactionMigrationOldAppVersion(): Int = 0

    /**
     * Empty unless overridden; SIXTEEN_BEAD, CHECKERS, CHESS, TIC_TAC_TOE, DOMINOES and BEAD_12
     * supply sets.
     */
    open fun priorityCountries(): Set<String> = emptySet()

    /**
     * Every entry's list contains its default variant, and the default comes first in every list
     * except ALIGN_IT_2's.
     */
    abstract fun gameVariantList(): List<Int>
    abstract fun defaultGameVariant(): Int

    abstract fun globalEloLeaderboardId(gameVariant: Int): String
    /**
     * Each *Ids() list holds exactly the values its per-variant method can return, one per
     * distinct id. ALIGN_IT_2 lists two, and every other entry lists one.
     */
    abstract fun globalEloLeaderboardIds(): List<String>

    abstract fun eloLeaderboardId(gameVariant: Int): String
    abstract fun eloLeaderboardIds(): List<String>

    /**
     * Eight entries return true: ALIGN_IT_2, SIXTEEN_BEAD, MANCALA, CHECKERS, CHESS, TIC_TAC_TOE,
     * DOMINOES and BEAD_12.
     */
    abstract fun transactionSyncEnabled(): Boolean

    abstract fun lifetimeLeaderboardId(gameVariant: Int): String
    abstract fun lifeTimeLeaderboardIds(): List<String>

    abstract fun weeklyLeaderboardId(gameVariant: Int): String
    abstract fun weeklyLeaderboardIds(): List<String>

    abstract fun monthlyLeaderboardId(gameVariant: Int): String
    abstract fun monthlyLeaderboardIds(): List<String>

    /**
     * The base mapping ignores the id and returns the default variant; only ALIGN_IT_2 overrides
     * it. Example: for TIC_TAC_TOE any id, even one from another client, gives 18.
     */
    open fun gameVariant(leaderboardId: String): Int {
        return defaultGameVariant()
    }

    /**
     * Every entry starts from SDKRemoteConfigHelper.leaderboardTabs(this), and only CHESS then
     * removes a tab. The MutableList return type is what lets CHESS call remove() on the list.
     */
    abstract fun leaderboardTabs(): MutableList<LeaderboardType>

    /**
     * Null means no login reward. THREE_MEN_MORRIS, MANCALA and DOMINOES always return null, and
     * the rest build a reward from the singleton's product when one is present.
     */
    abstract fun loginRewardData(): LoginRewardData?

    abstract fun drawText(drawMethod: SDKGameResultMethod): String

    /**
     * Note texts and links take the variant, but only ALIGN_IT_2 varies its links by it. The
     * puzzle entries return empty strings for all four.
     */
    abstract fun createRoomNoteText(gameVariant: Int): String
    abstract fun sharableRoomNoteText(gameVariant: Int): String
    abstract fun sharableRoomUrl(gameVariant: Int, roomId: String): String
    abstract fun roomShareUrl(gameVariant: Int): String

    /**
     * Formats the sdk_online_text resource with the app name from the singleton's client callback,
     * both read at call time. The six puzzle entries override it to an empty string.
     */
    open fun roomShareText(gameVariant: Int): String {
        return SelriVioSDK.getInstance().getAppContext().getString(
            R.string.sdk_online_text,
            SelriVioSDK.getInstance().getClientCallback().appName()
        )
    }

    /**
     * No entry overrides it, so every client gets false.
     */
    open fun pillShapedButtons(): Boolean {
        return false
    }

    /**
     * Only SIXTEEN_BEAD and CHECKERS vary this by variant, and every entry returns 41 from
     * minSupportedSDKVersionRematch.
     */
    abstract fun minSupportedAppVersion(gameVariant: Int): Int
    abstract fun minSupportedSDKVersionRematch(): Int

    /**
     * storeHeading accepts any product type and returns an empty string for types without a
     * branch, including types outside the entry's supportedInventoryProductsTypes.
     */
    abstract fun supportedInventoryProductsTypes(): List<IAMProductType>
    abstract fun storeHeading(productType: IAMProductType, context: Context): String

    /**
     * Channel methods accept null, and every entry maps null and unlisted channels to its default
     * channel.
     */
    abstract fun notificationChannelId(channel: SDKNotificationChannel?): String
    abstract fun notificationChannelName(channel: SDKNotificationChannel?): String
    abstract fun notificationChannelDescription(channel: SDKNotificationChannel?): String

    /**
     * No entry reads the group argument; each returns a fixed id and the same group name.
     */
    abstract fun notificationGroupId(group: SDKNotificationGroup?): String
    abstract fun notificationGroupName(group: SDKNotificationGroup?): String

    companion object {
        /**
         * Filled once by init from all entries and not changed afterwards in this code. It is
         * private, so valueOf is the only way to read it.
         */
        private val clients = hashMapOf<Int, Client>()

        init {
            // Walks the entries in declaration order, so a duplicate id is reported for the later
            // of the two entries.
            for (client in entries) {
                // For a unique id the lookup gives null and nothing happens. If an earlier entry
                // already holds this id, error() throws IllegalStateException before the entry is
                // stored, and companion initialisation fails.
                clients[client.id].let { if (it != null) error("Duplicate id: ${client.id}") }
                clients[client.id] = client
            }
        }

        /**
         * Returns null for an unknown id: valueOf(7) is CHESS and valueOf(0) is null. It takes an
         * Int, so it sits beside the enum's own valueOf(String) rather than replacing it.
         */
        fun valueOf(id: Int): Client? = clients[id]
    }
}

/*
 * Turns a badge or a league result into a share: an image of what the player sees, plus a text
 * that ends in the app's store listing link. The Compose popup path hides its share row, captures
 * a cropped window band after a post, then restores the row. The league path captures the popup
 * root, passing the close button and the share row as exclusions. The View path reuses a stored
 * image file or captures the anchor view. All three paths end in share, which targets WhatsApp or
 * Facebook by package and falls back to the system chooser, and then send one analytics event
 * naming the target and the badge id.
 */
package com.selrivio.badges.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import com.selrivio.GameRootActivity
import com.selrivio.badges.model.Badge
import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.databinding.BadgeLeagueSocialShareViewBinding
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import java.io.File

/**
 * Shares a badge: captures the badge image through [BadgeShareImageHelper] (a PNG in the cache
 * folder badge_share/, served by the FileProvider "<package>.badge.share.provider") and sends it
 * with a text to WhatsApp, Facebook or the system chooser.
 */
object BadgeSocialShareHelper {
    private const val TAG = "BadgeSocialShareHelper"
    private const val WHATSAPP_PACKAGE = "com.whatsapp"
    private const val FACEBOOK_PACKAGE = "com.facebook.katana"
    /**
     * Added to the package name to form the FileProvider authority. It has to match the provider
     * the app declares, or getUriForFile throws IllegalArgumentException.
     */
    private const val AUTHORITY_SUFFIX = ".badge.share.provider"

    /**
     * Share handlers for the Compose badge detail popup. Each one hides the share row, captures
     * the window region between the two window Y values [cropBounds] returns (badge top,
     * description bottom), restores the row and opens the target.
     */
    internal fun bindForBadgeListCompose(
        activity: GameRootActivity,
        badge: Badge,
        anchor: View,
        onHideShareListUi: () -> Unit,
        onRestoreShareListUi: () -> Unit,
        cropBounds: () -> Pair<Int, Int>,
    ): BadgeShareClickHandlers {
        // Shared by the three handlers; a null package means the chooser.
        fun shareTo(targetPackage: String?, source: String) {
            onHideShareListUi()
            // Posted so the hidden row is drawn out of the frame before the capture.
            anchor.post {
                // The bounds are read inside the posted block, after the layout without the share
                // row.
                val (top, bottom) = cropBounds()
                // Only the band between top and bottom of the root view is kept in the image.
                val uri = BadgeShareImageHelper.captureViewUri(activity, anchor.rootView, top, bottom)
                // Restored right after the capture, before the share intent is started.
                onRestoreShareListUi()
                share(activity, uri, badgeShareText(activity, badge.title()), targetPackage)
                // The event source is the short target name, such as "WhatsApp".
                sendShareEvent(source, badge.id())
            }
        }
        return BadgeShareClickHandlers(
            onWhatsApp = { shareTo(WHATSAPP_PACKAGE, "WhatsApp") },
            onFacebook = { shareTo(FACEBOOK_PACKAGE, "Facebook") },
            onMore = { shareTo(null, "More") },
        )
    }

    /**
     * Wires the share row of the league badge reveal popup: the shared image is [root] without
     * the close button and the share row themselves.
     */
    fun bindLeague(
        activity: GameRootActivity,
        binding: BadgeLeagueSocialShareViewBinding,
        userBadge: UserBadge,
        leagueType: LeagueType,
        rankLabel: String,
        root: View,
        closeView: View,
    ) {
        // The text is "<league share text> <league tab name> <rank label>", then a line break and
        // the store link.
        val text = activity.getString(R.string.league_badge_share_text) + " " +
            leagueType.tabName(activity) + " " + rankLabel + "\n" + storeLink(activity)
        fun shareTo(targetPackage: String?, source: String) {
            // Captured at click time with no post; the close view and the share row are passed as
            // exclusions instead of being hidden on screen.
            val uri = BadgeShareImageHelper.captureViewUri(activity, root, listOf(closeView, binding.root))
            share(activity, uri, text, targetPackage)
            // The event source gets a "League" prefix, such as "LeagueFacebook".
            sendShareEvent("League$source", userBadge.badgeId)
        }
        binding.llShareWhatsApp.setOnClickListener { shareTo(WHATSAPP_PACKAGE, "WhatsApp") }
        binding.llShareFacebook.setOnClickListener { shareTo(FACEBOOK_PACKAGE, "Facebook") }
        binding.llShareMore.setOnClickListener { shareTo(null, "More") }
    }

    // Handlers for the View-based share row (unnamed.BadgeShareClickListener): type 0 goes to
    // WhatsApp, 1 to Facebook, every other type to the system chooser.

    @JvmStatic
    fun onShareType0Click(shareText: String?, activity: GameRootActivity, imagePath: String?, anchorView: View?, badges: List<*>?, v: View?) =
        shareFromView(shareText, activity, imagePath, anchorView, badges, WHATSAPP_PACKAGE)

    @JvmStatic
    fun onShareType1Click(shareText: String?, activity: GameRootActivity, imagePath: String?, anchorView: View?, badges: List<*>?, v: View?) =
        shareFromView(shareText, activity, imagePath, anchorView, badges, FACEBOOK_PACKAGE)

    @JvmStatic
    fun onShareType2Click(shareText: String?, activity: GameRootActivity, imagePath: String?, anchorView: View?, badges: List<*>?, v: View?) =
        shareFromView(shareText, activity, imagePath, anchorView, badges, null)

    @JvmStatic
    fun onShareType3Click(shareText: String?, activity: GameRootActivity, imagePath: String?, anchorView: View?, badges: List<*>?, v: View?) =
        shareFromView(shareText, activity, imagePath, anchorView, badges, null)

    @JvmStatic
    fun onShareType4Click(shareText: String?, activity: GameRootActivity, imagePath: String?, anchorView: View?, badges: List<*>?, v: View?) =
        shareFromView(shareText, activity, imagePath, anchorView, badges, null)

    @JvmStatic
    fun onShareType5Click(shareText: String?, activity: GameRootActivity, imagePath: String?, anchorView: View?, badges: List<*>?, v: View?) =
        shareFromView(shareText, activity, imagePath, anchorView, badges, null)

    @JvmStatic
    fun onShareType6Click(shareText: String?, activity: GameRootActivity, imagePath: String?, anchorView: View?, badges: List<*>?, v: View?) =
        shareFromView(shareText, activity, imagePath, anchorView, badges, null)

    @JvmStatic
    fun onShareType7Click(shareText: String?, activity: GameRootActivity, imagePath: String?, anchorView: View?, badges: List<*>?, v: View?) =
        shareFromView(shareText, activity, imagePath, anchorView, badges, null)

    @JvmStatic
    fun onDefaultShareClick(shareText: String?, activity: GameRootActivity, imagePath: String?, anchorView: View?, badges: List<*>?, v: View?) =
        shareFromView(shareText, activity, imagePath, anchorView, badges, null)

    /**
     * Shares the image at [imagePath] when it exists, else a capture of [anchorView]; the text
     * falls back to the first badge's title.
     */
    private fun shareFromView(
        shareText: String?,
        activity: GameRootActivity,
        imagePath: String?,
        anchorView: View?,
        badges: List<*>?,
        targetPackage: String?,
    ) {
        // A null path or a file that does not exist skips straight to the view capture.
        val file = imagePath?.let { File(it) }?.takeIf { it.exists() }
        val uri = when {
            file != null -> try {
                // A file outside the provider's configured paths makes this throw. The error is
                // logged and the uri stays null, so a text-only share follows and no view capture
                // is tried.
                FileProvider.getUriForFile(activity, activity.packageName + AUTHORITY_SUFFIX, file)
            } catch (e: IllegalArgumentException) {
                IAMLoggingHelper.logException(TAG, e)
                null
            }
            // The whole anchor view is captured, with no crop.
            anchorView != null -> BadgeShareImageHelper.captureViewUri(activity, anchorView)
            else -> null
        }
        val firstBadge = badges?.firstOrNull()
        // Items may be Badge or UserBadge; any other item, or an empty list, gives an empty title.
        val title = (firstBadge as? Badge)?.title() ?: (firstBadge as? UserBadge)?.badge()?.title() ?: ""
        // A null or blank text is replaced by the default badge text.
        val text = shareText?.takeIf { it.isNotBlank() } ?: badgeShareText(activity, title)
        share(activity, uri, text, targetPackage)
        // Here the event target is the package name itself or "More", giving labels such as
        // "BadgeShareClick_com.whatsapp_7"; the badge id is 0 when no badge is found.
        sendShareEvent(targetPackage ?: "More", (firstBadge as? Badge)?.id() ?: (firstBadge as? UserBadge)?.badgeId ?: 0)
    }

    /**
     * The default text is "<badge share text> <title>", then a line break and the store link.
     */
    private fun badgeShareText(context: Context, badgeTitle: String): String =
        context.getString(R.string.badge_share_text) + " " + badgeTitle + "\n" + storeLink(context)

    /**
     * Store listing link for this app, built from its package name.
     */
    private fun storeLink(context: Context): String =
        "https://play.google.com/store/apps/details?id=" + context.packageName

    /**
     * Sends [uri] (PNG, when there is one) and [text] to [targetPackage]; when that app is
     * missing, or no package is given, the system chooser opens instead.
     */
    private fun share(context: Context, uri: Uri?, text: String, targetPackage: String?) {
        // One base intent serves both the direct target and the chooser.
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_TEXT, text)
            if (uri != null) {
                // With an image, the type is PNG and the content URI goes as a stream with a read
                // grant, so the receiving app can open it.
                type = "image/png"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                type = "text/plain"
            }
        }
        if (targetPackage != null) {
            try {
                // A copy is pinned to the package, so the base intent later handed to the chooser
                // stays unrestricted.
                context.startActivity(Intent(intent).setPackage(targetPackage))
                // The direct share has started, so the chooser is skipped.
                return
            } catch (e: ActivityNotFoundException) {
                // The app is not installed: fall through to the chooser.
            }
        }
        try {
            val chooser = Intent.createChooser(intent, context.getString(R.string.share_via))
            // The grant is added to the chooser intent as well, since that is the intent actually
            // started.
            if (uri != null) chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(chooser)
        } catch (e: ActivityNotFoundException) {
            // No app can handle the share: the error is logged and nothing opens.
            IAMLoggingHelper.logException(TAG, e)
        }
    }

    /**
     * Label example: target "WhatsApp" and badge 12 give "BadgeShareClick_WhatsApp_12".
     */
    private fun sendShareEvent(target: String, badgeId: Int) {
        SDKAnalyticsCommon.sendCustomEvent(
            "BadgeShareClick",
            "BadgeShareClick",
            "BadgeShareClick_${target}_$badgeId",
            "BadgeShareClick"
        )
    }
}

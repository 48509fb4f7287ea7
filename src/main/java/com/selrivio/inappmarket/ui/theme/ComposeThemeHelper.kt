/*
 * Every themed lookup first fetches the SDK's ClientCallback. If the SDK instance or its callback
 * cannot be obtained, the lookup falls back without throwing. The avatar overloads all feed
 * AvatarImage, which resolves an avatar id to a drawable resource or decodes a bundled asset, then
 * draws the result clipped to a circle.
 */
package com.selrivio.inappmarket.ui.theme

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.callback.ClientCallback
import com.selrivio.sdk.callback.ClientCallbackDefaults
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.utils.SDKUiUtils

/**
 * Themed values for the SDK screens: colours, painters and modifiers are looked up by id
 * (ComposeColorId, ComposeDrawableId, ComposeModifierId, ColorResource, ImageResource) through the
 * app's ClientCallback; ids the app does not theme give Color.Unspecified, a transparent painter
 * and the empty Modifier. Player and user avatars are drawn as in SDKUiUtils: a purchased avatar
 * first, else the bundled player icon, on a circle bordered with the given colour.
 */
object ComposeThemeHelper {

    /**
     * Any exception while reaching the SDK becomes null, which callers treat the same as "not
     * themed".
     */
    private fun callback(): ClientCallback? =
        runCatching { SelriVioSDK.getInstance().getClientCallback() }.getOrNull()

    @Composable
    fun color(id: Int): Color {
        val cb = callback() ?: return Color.Unspecified
        // The callback's result is converted to ULong and wrapped back into a Color.
        return Color(cb.composeColor_XeAY9LY(id, currentComposer, 0).toULong())
    }

    /** The colour for [id], or [fallback] when the app does not theme it. */
    @Composable
    fun color(id: Int, fallback: Color): Color = color(id).takeOrElse(fallback)

    /**
     * Only Color.Unspecified triggers the fallback. For example, Color.Transparent returned by the
     * app is kept as transparent.
     */
    private fun Color.takeOrElse(other: Color): Color = if (this == Color.Unspecified) other else this

    @Composable
    fun painter(id: Int): Painter {
        val cb = callback() ?: return ClientCallbackDefaults.transparentPainter()
        return cb.composePainter(id, currentComposer, 0)
    }

    @Composable
    fun modifier(id: Int): Modifier {
        val cb = callback() ?: return Modifier
        return cb.composeModifier(id, currentComposer, 0)
    }

    /**
     * All four overloads pass their entity's avatar and image fields to AvatarImage, so the
     * drawing and precedence rules live in one place.
     */
    @Composable
    fun PlayerImage(player: PlayerInfo, color: Color = color(ColorResource.PLAYER_BG), modifier: Modifier = Modifier) {
        AvatarImage(player.avatarId, player.imgUri, color, modifier)
    }

    @Composable
    fun PlayerImage(player: LeaderBoardRow, color: Color = color(ColorResource.PLAYER_BG), modifier: Modifier = Modifier) {
        AvatarImage(player.ai, player.pi, color, modifier)
    }

    @Composable
    fun PlayerImage(player: PlayerProfile, color: Color = color(ColorResource.PLAYER_BG), modifier: Modifier = Modifier) {
        AvatarImage(player.ai, player.pi, color, modifier)
    }

    @Composable
    fun UserImage(user: User, color: Color = color(ColorResource.PLAYER_BG), modifier: Modifier = Modifier) {
        AvatarImage(user.avatarId, user.playerImg, color, modifier)
    }

    @Composable
    fun AvatarImage(avatarId: String?, imgUri: String?, color: Color, modifier: Modifier = Modifier) {
        val context = LocalContext.current
        // Keyed on avatarId, the product lookup runs again only when the id changes. A null or
        // empty id, an unknown product or a failing lookup all yield null.
        val avatarRes = remember(avatarId) {
            if (avatarId.isNullOrEmpty()) null
            else runCatching {
                SelriVioSDK.getInstance().getClientSupportedUserProductByProductId(avatarId)?.productImage
            }.getOrNull()
        }
        // The bundled icon is decoded only when no avatar resource was found, and the result is
        // cached per imgUri and avatarRes.
        val bitmap = remember(imgUri, avatarRes) { if (avatarRes == null) loadPlayerIcon(context, imgUri) else null }
        // An unthemed colour gives a transparent ring. The fill uses 30% of the ring's alpha: an
        // opaque ring gets a 0.3-alpha fill, and a transparent ring gets no fill.
        val border = if (color == Color.Unspecified) Color.Transparent else color
        Box(
            modifier = modifier
                .clip(CircleShape)
                .background(border.copy(alpha = border.alpha * 0.3f), CircleShape)
                .border(SelriVioTheme.dimension.border_2, border, CircleShape),
        ) {
            // An avatar resource is drawn in preference to a decoded image. If neither is
            // available, only the tinted circle is shown.
            when {
                avatarRes != null && avatarRes != 0 -> Image(
                    painter = painterResource(avatarRes),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize().clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
                bitmap != null -> Image(
                    bitmap = bitmap,
                    contentDescription = null,
                    modifier = Modifier.matchParentSize().clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }

    /** Only the bundled "player_icons/icon…" assets are player images; anything else draws none. */
    private fun loadPlayerIcon(context: Context, imgUri: String?): ImageBitmap? {
        // The null or empty check comes first, so the non-null assertion cannot fail. A path such
        // as "player_icons/icon5.png" passes, while a path without that segment returns null.
        if (SDKUiUtils.isEmpty(imgUri) || !imgUri!!.contains("player_icons/icon")) return null
        return runCatching {
            // The stream is closed after decoding. A missing asset or failed decode yields null
            // rather than an exception.
            context.assets.open(imgUri).use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
        }.getOrNull()
    }
}

/*
 * Shows a player profile as a Compose popup over a given root ViewGroup. show builds a ComposeView
 * that renders the themed PlayerProfilePopupScreen with the constructor's player id, game variant
 * and analytics source. It adds that view through PopupViewUtils and remembers it. dismiss can be
 * called by the caller or by the screen's own dismiss callback. It hides the remembered view with
 * an animation and forgets it.
 */
package com.selrivio.sdk.client.profile

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopupCallback
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopup as PlayerProfilePopupScreen
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.entity.MiniPlayerProfile
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.entity.SDKTheme
import com.selrivio.sdk.utils.PopupViewUtils
import androidx.compose.ui.platform.ViewCompositionStrategy

class PlayerProfilePopup(
    private val context: Context,
    theme: SDKTheme,
    private val rootView: ViewGroup,
    private val playerId: String,
    private val gameVariant: Int,
    private val source: String,
) {
    /**
     * Holds the view from the latest show. It is null before show and after dismiss.
     */
    private var composeView: ComposeView? = null

    @Composable
    private fun themedPopupContent(playerProfile: PlayerProfile?,
                                   miniPlayerProfile: MiniPlayerProfile?) {
        SelriVioTheme {
            popupContent(
                playerProfile = playerProfile,
                miniPlayerProfile = miniPlayerProfile
            )
        }
    }

    @Composable
    private fun popupContent(playerProfile: PlayerProfile?, miniPlayerProfile: MiniPlayerProfile?) {
        PlayerProfilePopupScreen(
            uid = playerId,
            gameVariant = gameVariant,
            analyticsSource = source,
            profile = playerProfile,
            miniPlayerProfile = miniPlayerProfile,
            callback = object : PlayerProfilePopupCallback {
                // A dismiss request from inside the screen goes through the same dismiss path as
                // an outside caller.
                override fun onDismiss() {
                    dismiss()
                }

                // Follow changes and play requests are passed on to the interface's default
                // behavior.
                override fun onFollowChanged() {
                    super.onFollowChanged()
                }

                override fun onPlayRequest(info: PlayerInfo) {
                    super.onPlayRequest(info)
                }
            }
        )
    }

    fun dismiss() {
        composeView?.let { view ->
            composeView = null
            PopupViewUtils.hidePopupViewWithAnimation(rootView, view) { }
        }
    }

    /**
     * JvmOverloads lets Java callers pass zero, one or two profiles. Missing ones default to null
     * and are passed unchanged to the screen.
     */
    @JvmOverloads
    fun show(playerProfile: PlayerProfile? = null,
             miniPlayerProfile: MiniPlayerProfile? = null): View {
        val view = ComposeView(context).apply {
            // The composition is disposed when the hosting view tree's lifecycle is destroyed, not
            // when the view is detached by the hide animation.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { themedPopupContent(playerProfile = playerProfile, miniPlayerProfile = miniPlayerProfile) }
        }
        composeView = view
        PopupViewUtils.showPopupView(rootView, view)
        // The added view is returned so the caller can hold or inspect it. dismiss still works
        // from the stored reference.
        return view
    }
}

/*
 * Maps each purchasable board skin to the resource ids and size ratios used to draw its board,
 * beads, buttons and popups, and keeps which skin the player has chosen. Each entry overrides the
 * abstract lookups with fixed ids. Per-player assets are picked by comparing against PLAYER_ONE,
 * and per-layout art by comparing against BEAD_16. Popup styling falls back to enum-wide defaults
 * that only PIRATE and WOODEN override. The companion indexes the entries by product id once.
 * selectBoard writes that id to the "pref_table" shared preferences and selectedBoard reads it
 * back through the same index, so a choice survives app restarts.
 */
package com.selrivio.bead12.model.product

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.selrivio.bead12.R
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.Player
import com.selrivio.inappmarket.data.entity.IAMInventoryItem
import com.selrivio.SelriVioSDK
import com.google.firebase.crashlytics.FirebaseCrashlytics
import unnamed.PreferenceStore

/** Board skin sold as an in-app item: [id] is its product id ([productId]). */
enum class BoardTheme(
    private val id: String
) : IAMInventoryItem {

    /**
     * Default skin: selectedBoard falls back to its id when nothing usable is stored or reading
     * fails. Its buttons use shared drawables such as btn_back_layered, btn_chat and icon_hint
     * rather than board_1-specific ones.
     */
    CLASSIC(id = "product_board_1") {
        // Only BEAD_16 gets the 16-bead art; every other GameVariant value, including any added
        // later, gets the 12-bead art. Every entry uses this same test.
        override fun boardImage(gameVariant: GameVariant): Int =
            if (gameVariant == GameVariant.BEAD_16) R.drawable.board_1_16b else R.drawable.board_1_12b
        // Store preview for the given layout, chosen with the same BEAD_16 test as boardImage.
        override fun productImage(gameVariant: GameVariant): Int =
            if (gameVariant == GameVariant.BEAD_16) R.drawable.board_1_p_16b else R.drawable.board_1_p_12b
        // This no-argument overload is not declared in the enum, so it overrides a member of
        // IAMInventoryItem. It always returns the 12-bead preview.
        override fun productImage(): Int = R.drawable.board_1_p_12b

        // Only PLAYER_ONE is tested, so every other Player value gets the second bead. The
        // per-player methods in all entries follow this pattern.
        override fun bead(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_1_bead_1 else R.drawable.board_1_bead_2
        }
        // Builds a new array on each call, so a caller may change it without affecting later
        // calls. Index 0 is the only element that depends on board and player; indices 1 to 7 are
        // beat_trail_2 through beat_trail_8 in every entry.
        override fun beatTrailColors(player: Player): IntArray {
            return if (player == Player.PLAYER_ONE) {
                intArrayOf(
                    R.color.board_1_p1_color,
                    R.color.beat_trail_2, R.color.beat_trail_3, R.color.beat_trail_4,
                    R.color.beat_trail_5, R.color.beat_trail_6, R.color.beat_trail_7, R.color.beat_trail_8
                )
            } else { intArrayOf(
                R.color.board_1_p2_color,
                R.color.beat_trail_2, R.color.beat_trail_3, R.color.beat_trail_4,
                R.color.beat_trail_5, R.color.beat_trail_6, R.color.beat_trail_7, R.color.beat_trail_8
            ) }
        }

        // Takes no GameVariant, unlike boardImage, so one background serves both bead counts.
        override fun boardBG(): Int {
            return R.drawable.board_1_bg
        }

        override fun backIcon(): Int {
            return R.drawable.btn_back_layered
        }

        override fun chatIcon(): Int {
            return R.drawable.btn_chat
        }

        override fun emojiChatIcon(): Int {
            return R.drawable.ic_emoji_cta
        }

        override fun hintIcon(): Int {
            return R.drawable.icon_hint
        }

        override fun undoIcon(): Int {
            return R.drawable.icon_undo
        }

        override fun restartIcon(): Int {
            return R.drawable.icon_restart
        }

        override fun drawIcon(): Int {
            return R.drawable.ic_match_draw
        }

        // Returns the same color as index 0 of beatTrailColors for the same player. This holds in
        // every entry, so the move line and the head of the trail share a color.
        override fun moveLineColor(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.color.board_1_p1_color
            else R.color.board_1_p2_color
        }

        // lastPlayedMoveBG, currentSelectedMoveBG and currentNextMoveBG return one drawable per
        // player in every entry. Because they are separate methods, one cell state's look can be
        // changed without touching the other two.
        override fun lastPlayedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_1_p1_selected_bg
            else R.drawable.board_1_p2_selected_bg
        }

        override fun currentSelectedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_1_p1_selected_bg
            else R.drawable.board_1_p2_selected_bg
        }

        override fun currentNextMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_1_p1_selected_bg
            else R.drawable.board_1_p2_selected_bg
        }

        override fun primaryRoundedBG(): Int {
            return R.drawable.t1_rounded_fg_small
        }

        // CLASSIC uses the shared popup_bg and rounded_popup_fg. Every other entry uses its own
        // board-numbered popup drawables.
        override fun popupBG(): Int {
            return R.drawable.popup_bg
        }

        override fun popupFG(): Int {
            return R.drawable.rounded_popup_fg
        }

        override fun playerViewBorder(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_1_p1_selected
            else R.drawable.board_1_p2_selected
        }

        override fun playerViewBorderDisbaled(): Int {
            return R.drawable.t1_rounded_bg_disbaled
        }

        override fun playerIconBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_1_p1_circle
            else R.drawable.board_1_p2_circle
        }

        override fun playerIconBGDisabled(): Int {
            return R.drawable.t1_player_icon_bg_disabled
        }

        override fun boardPrimaryColor(): Int {
            return R.color.primary_dark
        }

        // 1.2/87.0 = 0.013793, so a board 870 px across gets a border of about 12 px. WOODEN uses
        // the same value.
        override fun borderThicknessRatio(): Float {
            return 0.01379f // 1.2/87.0
        }
        // In every entry the width and height ratios are equal. Here, 0.08 of a 1000 px board
        // gives an 80 px bead.
        override fun beadWidthRatio(): Float {
            return 0.08f
        }
        override fun beadHeightRatio(): Float {
            return 0.08f
        }
        // Zero means no vertical shift. PIRATE (0.005), PENGUIN (0.01) and ALIEN (0.02) use
        // non-zero offsets.
        override fun beadVerticalOffsetRatio(): Float {
            return 0.0f
        }

        // The title is looked up from string resources through the SDK's application context on
        // every call, not stored in the entry. Every entry does the same.
        override fun productTitle(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.board_1)
        }
    },
    /**
     * Overrides all five open popup hooks: close icon, both button backgrounds, primary text color
     * and button text color. WOODEN does the same; the other five entries keep the enum defaults.
     */
    PIRATE(id = "product_board_2") {
        override fun boardImage(gameVariant: GameVariant): Int =
            if (gameVariant == GameVariant.BEAD_16) R.drawable.board_2 else R.drawable.board_2_12b
        override fun productImage(gameVariant: GameVariant): Int =
            if (gameVariant == GameVariant.BEAD_16) R.drawable.board_2_p else R.drawable.board_2_p_12b
        override fun productImage(): Int = R.drawable.board_2_p_12b

        override fun bead(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.bead_red else R.drawable.bead_yellow
        }
        override fun beatTrailColors(player: Player): IntArray {
            return if (player == Player.PLAYER_ONE) {
                intArrayOf(
                    R.color.board_2_p1_color,
                    R.color.beat_trail_2, R.color.beat_trail_3, R.color.beat_trail_4,
                    R.color.beat_trail_5, R.color.beat_trail_6, R.color.beat_trail_7, R.color.beat_trail_8
                )
            } else { intArrayOf(
                R.color.board_2_p2_color,
                R.color.beat_trail_2, R.color.beat_trail_3, R.color.beat_trail_4,
                R.color.beat_trail_5, R.color.beat_trail_6, R.color.beat_trail_7, R.color.beat_trail_8
            ) }
        }

        override fun boardBG(): Int {
            return R.drawable.board_2_bg
        }

        override fun backIcon(): Int {
            return R.drawable.btn_back_2
        }

        override fun chatIcon(): Int {
            return R.drawable.btn_chat_2
        }

        override fun emojiChatIcon(): Int {
            return R.drawable.ic_emoji_cta_2
        }

        override fun hintIcon(): Int {
            return R.drawable.icon_hint_2
        }

        override fun undoIcon(): Int {
            return R.drawable.icon_undo_2
        }

        override fun restartIcon(): Int {
            return R.drawable.icon_restart_2
        }

        override fun drawIcon(): Int {
            return R.drawable.ic_match_draw_2
        }

        override fun moveLineColor(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.color.board_2_p1_color
            else R.color.board_2_p2_color
        }

        override fun lastPlayedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_2_p1_selected_bg
            else R.drawable.board_2_p2_selected_bg
        }

        override fun currentSelectedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_2_p1_selected_bg
            else R.drawable.board_2_p2_selected_bg
        }

        override fun currentNextMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_2_p1_selected_bg
            else R.drawable.board_2_p2_selected_bg
        }

        override fun primaryRoundedBG(): Int {
            return R.drawable.board_2_primary_rounded_bg
        }

        override fun popupBG(): Int {
            return R.drawable.board_2_popup_rounded_bg
        }

        // Same drawable as primaryRoundedBG. That holds for every entry except CLASSIC, whose
        // popup foreground is rounded_popup_fg.
        override fun popupFG(): Int {
            return R.drawable.board_2_primary_rounded_bg
        }

        override fun playerViewBorder(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_2_p1_selected
            else R.drawable.board_2_p2_selected
        }

        override fun playerViewBorderDisbaled(): Int {
            return R.drawable.board_2_rounded_disabled
        }

        override fun playerIconBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_2_p1_circle
            else R.drawable.board_2_p2_circle
        }

        override fun playerIconBGDisabled(): Int {
            return R.drawable.board_2_icon_bg_disabled
        }

        override fun boardPrimaryColor(): Int {
            return R.color.board_2_primary_color
        }

        // The second-largest border ratio after NEON's ties with ALIEN's region: on a 1000 px
        // board it gives about 31 px of border.
        override fun borderThicknessRatio(): Float {
            return 0.0313588f
        }
        // 72/813.55 = 0.0885, so on a 1000 px board a bead is about 88.5 px. beadHeightRatio
        // repeats the value.
        override fun beadWidthRatio(): Float {
            return 0.0885f // 72/813.55
        }
        override fun beadHeightRatio(): Float {
            return 0.0885f // 72/813.55
        }
        // 4/813.55 is 0.0049, rounded here to 0.005. On a 1000 px board that shifts the bead by 5
        // px.
        override fun beadVerticalOffsetRatio(): Float {
            return 0.005f // 4/813.55
        }

        // These replace the enum-wide defaults. popupSecondaryBtnColorRes follows
        // popupPrimaryTextColor, so PIRATE's secondary button color becomes
        // board_2_popup_text_color. That is also PIRATE's frame color in popupFrameColorRes.
        override fun popupSecondaryBtnBG(): Int = R.drawable.btn_secondary_bg_pirate
        override fun popupPrimaryBtnBG(): Int = R.drawable.primary_button_bg_pirate
        override fun popupPrimaryTextColor(): Int = R.color.board_2_popup_text_color
        // dull_white here, where the enum default is primary_dark.
        override fun popupPrimaryBtnTextColorRes(): Int = R.color.dull_white
        override fun popupCloseIcon(): Int = R.drawable.ic_close_btn_pirate

        override fun productTitle(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.board_2)
        }
    },
    /**
     * Declares its bead ratios before beatTrailColors. Member order inside an entry has no effect;
     * what matters is that the entry overrides every abstract member, or the enum does not
     * compile.
     */
    DENIM(id = "product_board_3") {
        override fun boardImage(gameVariant: GameVariant): Int =
            if (gameVariant == GameVariant.BEAD_16) R.drawable.board_3 else R.drawable.board_3_12b
        override fun productImage(gameVariant: GameVariant): Int =
            if (gameVariant == GameVariant.BEAD_16) R.drawable.board_3_p else R.drawable.board_3_p_12b
        override fun productImage(): Int = R.drawable.board_3_p_12b

        override fun bead(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_3_bead_1 else R.drawable.board_3_bead_2
        }
        // 16/200 = 0.08, the same bead size as CLASSIC and PENGUIN.
        override fun beadWidthRatio(): Float {
            return 0.08f // 16/200
        }
        override fun beadHeightRatio(): Float {
            return 0.08f // 16/200
        }
        override fun beadVerticalOffsetRatio(): Float {
            return 0.0f
        }
        override fun beatTrailColors(player: Player): IntArray {
            return if (player == Player.PLAYER_ONE) {
                intArrayOf(
                    R.color.board_3_p1_color,
                    R.color.beat_trail_2, R.color.beat_trail_3, R.color.beat_trail_4,
                    R.color.beat_trail_5, R.color.beat_trail_6, R.color.beat_trail_7, R.color.beat_trail_8
                )
            } else { intArrayOf(
                R.color.board_3_p2_color,
                R.color.beat_trail_2, R.color.beat_trail_3, R.color.beat_trail_4,
                R.color.beat_trail_5, R.color.beat_trail_6, R.color.beat_trail_7, R.color.beat_trail_8
            ) }
        }

        override fun boardBG(): Int {
            return R.drawable.board_3_bg
        }

        override fun backIcon(): Int {
            return R.drawable.btn_back_3
        }

        override fun chatIcon(): Int {
            return R.drawable.btn_chat_3
        }

        override fun emojiChatIcon(): Int {
            return R.drawable.ic_emoji_cta_3
        }

        override fun hintIcon(): Int {
            return R.drawable.icon_hint_3
        }

        override fun undoIcon(): Int {
            return R.drawable.icon_undo_3
        }

        override fun restartIcon(): Int {
            return R.drawable.icon_restart_3
        }

        override fun drawIcon(): Int {
            return R.drawable.ic_match_draw_3
        }

        override fun moveLineColor(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.color.board_3_p1_color
            else R.color.board_3_p2_color
        }

        override fun lastPlayedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_3_p1_selected_bg
            else R.drawable.board_3_p2_selected_bg
        }

        override fun currentSelectedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_3_p1_selected_bg
            else R.drawable.board_3_p2_selected_bg
        }

        override fun currentNextMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_3_p1_selected_bg
            else R.drawable.board_3_p2_selected_bg
        }

        override fun primaryRoundedBG(): Int {
            return R.drawable.board_3_primary_rounded_bg
        }

        override fun popupBG(): Int {
            return R.drawable.board_3_popup_rounded_bg
        }

        override fun popupFG(): Int {
            return R.drawable.board_3_primary_rounded_bg
        }

        override fun playerViewBorder(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_3_p1_selected
            else R.drawable.board_3_p2_selected
        }

        override fun playerViewBorderDisbaled(): Int {
            return R.drawable.board_3_rounded_disabled
        }

        override fun playerIconBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_3_p1_circle
            else R.drawable.board_3_p2_circle
        }

        override fun playerIconBGDisabled(): Int {
            return R.drawable.board_3_icon_bg_disabled
        }

        override fun boardPrimaryColor(): Int {
            return R.color.board_3_primary_color
        }

        // 1.4/84.2 = 0.016627, so a 1000 px board gets about 16.6 px of border. PENGUIN uses the
        // same value.
        override fun borderThicknessRatio(): Float {
            return 0.016627f // 1.4/84.2
        }

        override fun productTitle(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.board_3)
        }
    },
    /**
     * Has the largest border ratio of the seven entries.
     */
    NEON(id = "product_board_4") {
        override fun boardImage(gameVariant: GameVariant): Int =
            if (gameVariant == GameVariant.BEAD_16) R.drawable.board_4 else R.drawable.board_4_12b
        override fun productImage(gameVariant: GameVariant): Int =
            if (gameVariant == GameVariant.BEAD_16) R.drawable.board_4_p else R.drawable.board_4_p_12b
        override fun productImage(): Int = R.drawable.board_4_p_12b

        override fun bead(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_4_bead_1 else R.drawable.board_4_bead_2
        }
        override fun beatTrailColors(player: Player): IntArray {
            return if (player == Player.PLAYER_ONE) {
                intArrayOf(
                    R.color.board_4_p1_color,
                    R.color.beat_trail_2, R.color.beat_trail_3, R.color.beat_trail_4,
                    R.color.beat_trail_5, R.color.beat_trail_6, R.color.beat_trail_7, R.color.beat_trail_8
                )
            } else { intArrayOf(
                R.color.board_4_p2_color,
                R.color.beat_trail_2, R.color.beat_trail_3, R.color.beat_trail_4,
                R.color.beat_trail_5, R.color.beat_trail_6, R.color.beat_trail_7, R.color.beat_trail_8
            ) }
        }

        override fun boardBG(): Int {
            return R.drawable.board_4_bg
        }

        override fun backIcon(): Int {
            return R.drawable.btn_back_4
        }

        override fun chatIcon(): Int {
            return R.drawable.btn_chat_4
        }

        override fun emojiChatIcon(): Int {
            return R.drawable.ic_emoji_cta_4
        }

        override fun hintIcon(): Int {
            return R.drawable.icon_hint_4
        }

        override fun undoIcon(): Int {
            return R.drawable.icon_undo_4
        }

        override fun restartIcon(): Int {
            return R.drawable.icon_restart_4
        }

        override fun drawIcon(): Int {
            return R.drawable.ic_match_draw_4
        }

        override fun moveLineColor(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.color.board_4_p1_color
            else R.color.board_4_p2_color
        }

        override fun lastPlayedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_4_p1_selected_bg
            else R.drawable.board_4_p2_selected_bg
        }

        override fun currentSelectedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_4_p1_selected_bg
            else R.drawable.board_4_p2_selected_bg
        }

        override fun currentNextMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_4_p1_selected_bg
            else R.drawable.board_4_p2_selected_bg
        }

        override fun primaryRoundedBG(): Int {
            return R.drawable.board_4_primary_rounded_bg
        }

        override fun popupBG(): Int {
            return R.drawable.board_4_popup_rounded_bg
        }

        override fun popupFG(): Int {
            return R.drawable.board_4_primary_rounded_bg
        }

        override fun playerViewBorder(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_4_p1_selected
            else R.drawable.board_4_p2_selected
        }

        override fun playerViewBorderDisbaled(): Int {
            return R.drawable.board_4_rounded_disabled
        }

        override fun playerIconBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_4_p1_circle
            else R.drawable.board_4_p2_circle
        }

        override fun playerIconBGDisabled(): Int {
            return R.drawable.board_4_icon_bg_disabled
        }

        override fun boardPrimaryColor(): Int {
            return R.color.board_4_primary_color
        }

        // 0.3/5.6 = 0.05357, so a 1000 px board gets about 54 px of border.
        override fun borderThicknessRatio(): Float {
            return 0.0535714f // 0.3/5.6
        }

        // 17/200 = 0.085, so a 1000 px board gives 85 px beads.
        override fun beadWidthRatio(): Float {
            return 0.085f // 17/200
        }

        override fun beadHeightRatio(): Float {
            return 0.085f // 17/200
        }

        // Written on the same 200-unit scale as the other ratios; zero gives no vertical shift.
        override fun beadVerticalOffsetRatio(): Float {
            return 0f // 0/200
        }

        override fun productTitle(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.board_4)
        }
    },
    /**
     * Same 0.08 bead size and border ratio as DENIM, but with a 0.01 vertical offset.
     */
    PENGUIN(id = "product_board_5") {
        override fun boardImage(gameVariant: GameVariant): Int =
            if (gameVariant == GameVariant.BEAD_16) R.drawable.board_5 else R.drawable.board_5_12b
        override fun productImage(gameVariant: GameVariant): Int =
            if (gameVariant == GameVariant.BEAD_16) R.drawable.board_5_p else R.drawable.board_5_p_12b
        override fun productImage(): Int = R.drawable.board_5_p_12b

        override fun bead(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_5_bead_1 else R.drawable.board_5_bead_2
        }
        override fun beatTrailColors(player: Player): IntArray {
            return if (player == Player.PLAYER_ONE) {
                intArrayOf(
                    R.color.board_5_p1_color,
                    R.color.beat_trail_2, R.color.beat_trail_3, R.color.beat_trail_4,
                    R.color.beat_trail_5, R.color.beat_trail_6, R.color.beat_trail_7, R.color.beat_trail_8
                )
            } else { intArrayOf(
                R.color.board_2_p2_color,
                R.color.beat_trail_2, R.color.beat_trail_3, R.color.beat_trail_4,
                R.color.beat_trail_5, R.color.beat_trail_6, R.color.beat_trail_7, R.color.beat_trail_8
            ) }
        }

        override fun boardBG(): Int {
            return R.drawable.board_5_bg
        }

        override fun backIcon(): Int {
            return R.drawable.btn_back_5
        }

        override fun chatIcon(): Int {
            return R.drawable.btn_chat_5
        }

        override fun emojiChatIcon(): Int {
            return R.drawable.ic_emoji_cta_5
        }

        override fun hintIcon(): Int {
            return R.drawable.icon_hint_5
        }

        override fun undoIcon(): Int {
            return R.drawable.icon_undo_5
        }

        override fun restartIcon(): Int {
            return R.drawable.icon_restart_5
        }

        override fun drawIcon(): Int {
            return R.drawable.ic_match_draw_5
        }

        override fun moveLineColor(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.color.board_5_p1_color
            else R.color.board_2_p2_color
        }

        override fun lastPlayedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_5_p1_selected_bg
            else R.drawable.board_5_p2_selected_bg
        }

        override fun currentSelectedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_5_p1_selected_bg
            else R.drawable.board_5_p2_selected_bg
        }

        override fun currentNextMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_5_p1_selected_bg
            else R.drawable.board_5_p2_selected_bg
        }

        override fun primaryRoundedBG(): Int {
            return R.drawable.board_5_primary_rounded_bg
        }

        override fun popupBG(): Int {
            return R.drawable.board_5_popup_rounded_bg
        }

        override fun popupFG(): Int {
            return R.drawable.board_5_primary_rounded_bg
        }

        override fun playerViewBorder(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_5_p1_selected
            else R.drawable.board_5_p2_selected
        }

        override fun playerViewBorderDisbaled(): Int {
            return R.drawable.board_5_rounded_disabled
        }

        override fun playerIconBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE)  R.drawable.board_5_p1_circle
            else R.drawable.board_5_p2_circle
        }

        override fun playerIconBGDisabled(): Int {
            return R.drawable.board_5_icon_bg_disabled
        }

        override fun boardPrimaryColor(): Int {
            return R.color.board_5_primary_color
        }

        override fun borderThicknessRatio(): Float {
            return 0.016627f // 1.4/84.2
        }

        override fun beadWidthRatio(): Float {
            return 0.08f // 16/200
        }
        override fun beadHeightRatio(): Float {
            return 0.08f // 16/200
        }
        // 2/200 = 0.01, which is 10 px on a 1000 px board.
        override fun beadVerticalOffsetRatio(): Float {
            return 0.01f // 2/200
        }
        override fun productTitle(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.board_5)
        }
    },
    /**
     * Shares the largest bead ratio (0.09) with WOODEN and has the largest vertical offset of all
     * entries.
     */
    ALIEN(id = "product_board_6") {
        override fun boardImage(gameVariant: GameVariant): Int =
            if (gameVariant == GameVariant.BEAD_16) R.drawable.board_6 else R.drawable.board_6_12b
        override fun productImage(gameVariant: GameVariant): Int =
            if (gameVariant == GameVariant.BEAD_16) R.drawable.board_6_p else R.drawable.board_6_p_12b
        override fun productImage(): Int = R.drawable.board_6_p_12b

        override fun bead(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_6_bead_1 else R.drawable.board_6_bead_2
        }
        // 18/200 = 0.09, so a 1000 px board gives 90 px beads.
        override fun beadWidthRatio(): Float {
            return 0.09f // 18/200
        }
        override fun beadHeightRatio(): Float {
            return 0.09f // 18/200
        }
        // 4/200 = 0.02, which is 20 px on a 1000 px board.
        override fun beadVerticalOffsetRatio(): Float {
            return 0.02f // 4/200
        }
        override fun beatTrailColors(player: Player): IntArray {
            return if (player == Player.PLAYER_ONE) {
                intArrayOf(
                    R.color.board_6_p1_color,
                    R.color.beat_trail_2, R.color.beat_trail_3, R.color.beat_trail_4,
                    R.color.beat_trail_5, R.color.beat_trail_6, R.color.beat_trail_7, R.color.beat_trail_8
                )
            } else { intArrayOf(
                R.color.board_6_p2_color,
                R.color.beat_trail_2, R.color.beat_trail_3, R.color.beat_trail_4,
                R.color.beat_trail_5, R.color.beat_trail_6, R.color.beat_trail_7, R.color.beat_trail_8
            ) }
        }

        override fun boardBG(): Int {
            return R.drawable.board_6_bg
        }

        override fun backIcon(): Int {
            return R.drawable.btn_back_6
        }

        override fun chatIcon(): Int {
            return R.drawable.btn_chat_6
        }

        override fun emojiChatIcon(): Int {
            return R.drawable.ic_emoji_cta_6
        }

        override fun hintIcon(): Int {
            return R.drawable.icon_hint_6
        }

        override fun undoIcon(): Int {
            return R.drawable.icon_undo_6
        }

        override fun restartIcon(): Int {
            return R.drawable.icon_restart_6
        }

        override fun drawIcon(): Int {
            return R.drawable.ic_match_draw_6
        }

        override fun moveLineColor(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.color.board_6_p1_color
            else R.color.board_6_p2_color
        }

        override fun lastPlayedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_6_p1_selected_bg
            else R.drawable.board_6_p2_selected_bg
        }

        override fun currentSelectedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_6_p1_selected_bg
            else R.drawable.board_6_p2_selected_bg
        }

        override fun currentNextMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_6_p1_selected_bg
            else R.drawable.board_6_p2_selected_bg
        }

        override fun primaryRoundedBG(): Int {
            return R.drawable.board_6_primary_rounded_bg
        }

        override fun popupBG(): Int {
            return R.drawable.board_6_popup_rounded_bg
        }

        override fun popupFG(): Int {
            return R.drawable.board_6_primary_rounded_bg
        }

        override fun playerViewBorder(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_6_p1_selected
            else R.drawable.board_6_p2_selected
        }

        override fun playerViewBorderDisbaled(): Int {
            return R.drawable.board_6_rounded_disabled
        }

        override fun playerIconBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE)  R.drawable.board_6_p1_circle
            else R.drawable.board_6_p2_circle
        }

        override fun playerIconBGDisabled(): Int {
            return R.drawable.board_6_icon_bg_disabled
        }

        override fun boardPrimaryColor(): Int {
            return R.color.board_6_primary_color
        }

        // About 44 px of border on a 1000 px board, second only to NEON.
        override fun borderThicknessRatio(): Float {
            return 0.043678f
        }
        override fun productTitle(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.board_6)
        }
    },
    /**
     * Shares CLASSIC's border ratio. It uses the shared t2_ drawables for its disabled player
     * border and icon; its other assets are board_7-specific.
     */
    WOODEN(id = "product_board_7") {
        override fun boardImage(gameVariant: GameVariant): Int =
            if (gameVariant == GameVariant.BEAD_16) R.drawable.board_7 else R.drawable.board_7_12b
        override fun productImage(gameVariant: GameVariant): Int =
            if (gameVariant == GameVariant.BEAD_16) R.drawable.board_7_p else R.drawable.board_7_p_12b
        override fun productImage(): Int = R.drawable.board_7_p_12b

        override fun bead(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_7_bead_1 else R.drawable.board_7_bead_2
        }
        override fun beatTrailColors(player: Player): IntArray {
            return if (player == Player.PLAYER_ONE) {
                intArrayOf(
                    R.color.board_7_p1_color,
                    R.color.beat_trail_2, R.color.beat_trail_3, R.color.beat_trail_4,
                    R.color.beat_trail_5, R.color.beat_trail_6, R.color.beat_trail_7, R.color.beat_trail_8
                )
            } else { intArrayOf(
                R.color.board_7_p2_color,
                R.color.beat_trail_2, R.color.beat_trail_3, R.color.beat_trail_4,
                R.color.beat_trail_5, R.color.beat_trail_6, R.color.beat_trail_7, R.color.beat_trail_8
            ) }
        }

        override fun boardBG(): Int {
            return R.drawable.board_7_bg
        }

        override fun backIcon(): Int {
            return R.drawable.btn_back_7
        }

        override fun chatIcon(): Int {
            return R.drawable.btn_chat_7
        }

        override fun emojiChatIcon(): Int {
            return R.drawable.ic_emoji_cta_7
        }

        override fun hintIcon(): Int {
            return R.drawable.icon_hint_7
        }

        override fun undoIcon(): Int {
            return R.drawable.icon_undo_7
        }

        override fun restartIcon(): Int {
            return R.drawable.icon_restart_7
        }

        override fun drawIcon(): Int {
            return R.drawable.ic_match_draw_7
        }

        override fun moveLineColor(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.color.board_7_p1_color
            else R.color.board_7_p2_color
        }

        override fun lastPlayedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE)  R.drawable.board_7_p1_selected_bg
            else R.drawable.board_7_p2_selected_bg
        }

        override fun currentSelectedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE)  R.drawable.board_7_p1_selected_bg
            else R.drawable.board_7_p2_selected_bg
        }

        override fun currentNextMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_7_p1_selected_bg
            else R.drawable.board_7_p2_selected_bg
        }

        override fun primaryRoundedBG(): Int {
            return R.drawable.board_7_primary_rounded_bg
        }

        override fun popupBG(): Int {
            return R.drawable.board_7_popup_rounded_bg
        }

        override fun popupFG(): Int {
            return R.drawable.board_7_primary_rounded_bg
        }

        override fun playerViewBorder(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_7_p1_selected
            else R.drawable.board_7_p2_selected
        }

        override fun playerViewBorderDisbaled(): Int {
            return R.drawable.t2_rounded_bg_disbaled
        }

        override fun playerIconBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) R.drawable.board_7_p1_circle
            else R.drawable.board_7_p2_circle
        }

        override fun playerIconBGDisabled(): Int {
            return R.drawable.t2_player_icon_bg_disabled
        }

        override fun boardPrimaryColor(): Int {
            return R.color.board_7_primary_color
        }

        // Same 1.2/87.0 ratio as CLASSIC.
        override fun borderThicknessRatio(): Float {
            return 0.01379f // 1.2/87.0
        }
        override fun beadWidthRatio(): Float {
            return 0.09f
        }
        override fun beadHeightRatio(): Float {
            return 0.09f
        }
        override fun beadVerticalOffsetRatio(): Float {
            return 0.0f
        }

        // The same five popup overrides as PIRATE, with wooden-specific button and close
        // drawables.
        override fun popupSecondaryBtnBG(): Int = R.drawable.btn_secondary_bg_wooden
        override fun popupPrimaryBtnBG(): Int = R.drawable.primary_button_bg_wooden
        // Through popupSecondaryBtnColorRes, red_dark is also this entry's secondary button color.
        override fun popupPrimaryTextColor(): Int = R.color.red_dark
        override fun popupPrimaryBtnTextColorRes(): Int = R.color.dull_white
        override fun popupCloseIcon(): Int = R.drawable.ic_close_btn_wooden

        override fun productTitle(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.board_7)
        }
    };

    /** Color resource for the popup secondary button; same as the popup primary text color. */
    fun popupSecondaryBtnColorRes(): Int = popupPrimaryTextColor()

    /**
     * Every entry must override each abstract member, or the enum does not compile. The Int
     * results are Android resource ids, drawable or color as the implementations show, not
     * resolved colors or drawables.
     */
    abstract fun backIcon(): Int
    abstract fun chatIcon(): Int
    abstract fun emojiChatIcon(): Int
    abstract fun hintIcon(): Int
    abstract fun undoIcon(): Int
    abstract fun restartIcon(): Int
    abstract fun drawIcon(): Int
    abstract fun primaryRoundedBG(): Int
    /**
     * Takes a player, while playerViewBorderDisbaled takes none, so both players share a single
     * disabled look.
     */
    abstract fun playerViewBorder(player: Player): Int
    abstract fun playerViewBorderDisbaled(): Int
    abstract fun popupBG(): Int
    abstract fun popupFG(): Int
    /**
     * Same split as the view border: a per-player icon background, and one disabled background for
     * both players.
     */
    abstract fun playerIconBG(player: Player): Int
    abstract fun playerIconBGDisabled(): Int
    /**
     * Drawable id for the given player's bead. Its size and offset come from the bead ratio
     * methods.
     */
    abstract fun bead(player: Player): Int
    // Returns an array of 8 color IDs: [Head, Mid1...Mid6, Tail]
    abstract fun beatTrailColors(
        player: Player
    ): IntArray

    /**
     * Color resource id, not an ARGB value, so a Context is needed to resolve it.
     */
    abstract fun moveLineColor(player: Player): Int
    /**
     * Three hooks for move-cell highlights. Every entry returns the same drawable from all three
     * for a given player.
     */
    abstract fun lastPlayedMoveBG(player: Player): Int
    abstract fun currentSelectedMoveBG(player: Player): Int
    abstract fun currentNextMoveBG(player: Player): Int
    abstract fun boardBG(): Int
    /**
     * Also the popup card fill, through popupSurfaceColorRes, so changing it restyles that skin's
     * popup cards too.
     */
    abstract fun boardPrimaryColor(): Int
    /**
     * Uses an exhaustive when instead of per-entry overrides, so adding an entry fails to compile
     * until a branch is added here. popupFrameColorRes works the same way.
     */
    fun sendChatIcon(): Int {
        return when (this) {
            CLASSIC -> R.drawable.board_1_send
            PIRATE -> R.drawable.board_2_send
            DENIM -> R.drawable.board_3_send
            NEON -> R.drawable.board_4_send
            PENGUIN -> R.drawable.board_5_send
            ALIEN -> R.drawable.board_6_send
            WOODEN -> R.drawable.board_7_send
        }
    }



    // Returns the ratio of the border thickness to the board size.
    abstract fun borderThicknessRatio(): Float

    /**
     * Ratio of bead width to board size. For example, 0.09 of a 1000 px board is 90 px.
     */
    abstract fun beadWidthRatio(): Float
    abstract fun beadHeightRatio(): Float

    /**
     * Vertical bead shift as a fraction of board size. The shown values range from 0 to 0.02.
     */
    abstract fun beadVerticalOffsetRatio(): Float

    /**
     * Store preview for one board layout; any variant other than BEAD_16 gets the 12-bead image.
     */
    abstract fun productImage(gameVariant: GameVariant): Int

    /**
     * Board art for one layout; selected by the same BEAD_16 test as productImage.
     */
    abstract fun boardImage(gameVariant: GameVariant): Int

    // Rounded popup card background: surface fill with a colored border.
    fun popupCardBackground(
        context: Context,
        borderColorRes: Int = popupFrameColorRes(),
        borderPx: Int = context.resources.getDimensionPixelSize(com.selrivio.inappmarket.R.dimen.border_3),
    ): GradientDrawable = GradientDrawable().apply {
        // Each call builds a new GradientDrawable, so a caller may change it without affecting
        // other views. The default arguments are also evaluated on every call, against the given
        // context.
        shape = GradientDrawable.RECTANGLE
        // getDimension keeps the fractional pixel size. getDimensionPixelSize, used for the
        // default stroke width, rounds to whole pixels.
        cornerRadius = context.resources.getDimension(com.selrivio.inappmarket.R.dimen.radius_12)
        // The fill comes from popupSurfaceColorRes, which returns boardPrimaryColor, so the card
        // follows the board's primary color.
        setColor(context.getColor(popupSurfaceColorRes()))
        // With the defaults, the stroke is the border_3 width in popupFrameColorRes, for example
        // white for CLASSIC and t2_accent for WOODEN.
        setStroke(borderPx, context.getColor(borderColorRes))
    }

    // Card surface color.
    @ColorRes fun popupSurfaceColorRes(): Int = boardPrimaryColor()

    /**
     * Resolved with the given context, so that context's resource qualifiers, such as night mode,
     * apply.
     */
    fun popupSurfaceColor(context: Context): Int = context.getColor(popupSurfaceColorRes())

    /**
     * CLASSIC and ALIEN both use plain white. PIRATE reuses its popup text color, and WOODEN uses
     * the shared t2_accent.
     */
    fun popupFrameColorRes(): Int = when (this) {
        CLASSIC -> R.color.white
        PIRATE -> R.color.board_2_popup_text_color
        DENIM -> R.color.board_3_secondary_color
        NEON -> R.color.board_4_secondary_color
        PENGUIN -> R.color.board_5_secondary_color
        ALIEN -> R.color.white
        WOODEN -> R.color.t2_accent
    }

    /**
     * Resolved form of popupFrameColorRes for the given context.
     */
    fun popupFrameColor(context: Context): Int = context.getColor(popupFrameColorRes())

    /**
     * From here down the popup hooks are open with shared defaults. Only PIRATE and WOODEN
     * override them.
     */
    @DrawableRes open fun popupCloseIcon(): Int = R.drawable.ic_close_btn

    @DrawableRes
    open fun popupPrimaryBtnBG(): Int = R.drawable.primary_button_bg

    /**
     * Defaults to primary_dark, the same resource CLASSIC returns from boardPrimaryColor.
     */
    @ColorRes open fun popupPrimaryBtnTextColorRes(): Int = R.color.primary_dark

    /**
     * White by default, which makes white the default popupSecondaryBtnColorRes as well.
     */
    @ColorRes
    open fun popupPrimaryTextColor(): Int = R.color.white


    @DrawableRes open fun popupSecondaryBtnBG(): Int = R.drawable.btn_secondary_bg

    /**
     * Same value as productId(). It is the key used by the companion map and by the stored
     * selection.
     */
    fun id(): String = id

    // IAM Implementation
    override fun productId(): String = id

    /**
     * Holds the id index and the persisted selection. It also supplies the entry list that fills
     * the index.
     */
    companion object {
        /**
         * Keyed by product id. It is filled once in init and only read afterwards.
         */
        private val boards = HashMap<String, BoardTheme>()
        /**
         * Key under which the chosen board's product id is stored in the "pref_table" preferences.
         */
        private const val PREF_SELECTED_BOARD = "PREF_SELECTED_BOARD"
        init {
            // All seven product ids differ, so no entry overwrites another. A duplicate id would
            // leave only the later entry reachable by id.
            supportedInventoryItemList().forEach { boards[it.id()] = it }
        }

        /**
         * Non-null-asserted lookup: an id that is not in the map throws NullPointerException. Use
         * boardByProductId where the id may be unknown.
         */
        fun valueOf(id: String): BoardTheme = boards[id]!!

        /**
         * Returns null instead of throwing for an id that is not in the map.
         */
        fun boardByProductId(id: String): BoardTheme? = boards[id]

        /**
         * The try expression yields an id string on both paths. The trailing let then turns it
         * into an entry through this companion's valueOf, so the stored value must be one of the
         * entries' ids, as selectBoard writes.
         */
        fun selectedBoard(): BoardTheme {
            // Reads the application context from the SDK singleton on each call instead of taking
            // a Context parameter.
            val context = SelriVioSDK.getInstance().getAppContext()
            return try {
                val sharedPreferences = context
                    .getSharedPreferences("pref_table", Context.MODE_PRIVATE)
                // CLASSIC's id is the default when the key is absent.
                val boardId = sharedPreferences.getString(PREF_SELECTED_BOARD, BoardTheme.CLASSIC.id)
                // An empty stored string is treated like a missing one and maps to CLASSIC.
                if (boardId.isNullOrEmpty()) BoardTheme.CLASSIC.id
                else boardId
            } catch (e: Exception) {
                // Report to the crash reporter, then log.
                val simpleName = PreferenceStore::class.java.simpleName
                // The exception is recorded as non-fatal, and the method still returns a board.
                FirebaseCrashlytics.getInstance().recordException(e)
                // The log tag is PreferenceStore's simple class name; the message is empty, and
                // the exception carries the detail.
                Log.e(simpleName, "", e)
                // Any failure while reading falls back to CLASSIC.
                BoardTheme.CLASSIC.id
            }.let { this.valueOf(it) }
        }

        /**
         * apply() updates the in-memory preferences at once and writes to disk in the background.
         * A selectedBoard call right after this therefore already returns the new board, and a
         * later disk-write failure is not reported here.
         */
        fun selectBoard(boardTheme: BoardTheme) {
            val context = SelriVioSDK.getInstance().getAppContext()
            try {
                val sharedPreferences = context
                    .getSharedPreferences("pref_table", Context.MODE_PRIVATE)
                with(sharedPreferences.edit()) {
                    // Stores the product id, the same key selectedBoard resolves back through the
                    // companion map.
                    putString(PREF_SELECTED_BOARD, boardTheme.id)
                    apply()
                }
            } catch (e: Exception) {
                // Report to the crash reporter, then log.
                val simpleName = PreferenceStore::class.java.simpleName
                // On failure the exception is reported and logged, and the previous selection
                // stays in place.
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e(simpleName, "", e)
            }
        }

        /**
         * entries lists the constants in declaration order, CLASSIC first and WOODEN last. The
         * companion init also uses this list to fill the id map.
         */
        fun supportedInventoryItemList(): List<BoardTheme> = BoardTheme.entries
    }
}

/*
 * Names integer ids for text, icon, loader, badge and background colors, each a compile-time
 * constant, so code refers to a color by name rather than by a raw number; every value in this
 * object is distinct.
 */
package com.selrivio.inappmarket.ui.theme

object ComposeColorId {
    const val TOOLBAR_TITLE_PRIMARY_COLOR= 0x0001
    const val TOOLBAR_TITLE_SECONDARY_COLOR = 0x0002
    const val CONTAINER_LIST_ITEM_PRIMARY_TEXT_COLOR = 0x0005
    /**
     * 0x0006 is also BTN_CLOSE in ComposeDrawableId, so ids are unique only within one object, not
     * across them.
     */
    const val CONTAINER_LIST_ITEM_SECONDARY_TEXT_COLOR = 0x0006
    const val ICON_BG_COLOR = 0x000B
    /**
     * This id is declared out of numeric order (0x0009 after 0x000B), so scan the whole object
     * before picking a new value.
     */
    const val POPUP_HIGHLIGHT_TEXT_COLOR = 0x0009
    const val SECONDARY_TEXT_COLOR = 0x000C
    const val TAB_SELECTED_TEXT_COLOR = 0x000D
    const val TAB_DISABLED_TEXT_COLOR = 0x000E
    const val LIST_ITEM_PRIMARY_BTN_TEXT_COLOR = 0x0015
    const val LIST_ITEM_SECONDARY_BTN_TEXT_COLOR = 0x0016
    const val WAITING_ROOM_PRIMARY_CARD_TEXT_COLOR = 0x0017
    const val WAITING_ROOM_PRIMARY_CARD_SECONDARY_TEXT_COLOR = 0x0018
    const val WAITING_ROOM_VS_TEXT_COLOR = 0x0019
    const val WAITING_ROOM_SHARE_CARD_TEXT_COLOR = 0x001B

    const val PRIMARY_BUTTON_TEXT_COLOR = 0x001E
    const val POPUP_BTN_TEXT_COLOR = 0x0021
    const val BOTTOM_SHEET_SECONDARY_BUTTON_TEXT_COLOR = 0x0022
    const val BG_DARK_ALPHA_COLOR = 0x0029
    /**
     * 0x001A lands between the 0x0019 and 0x001B ids declared above it.
     */
    const val PRIMARY_LOADER_COLOR = 0x001A
    const val POPUP_PRIMARY_TEXT_COLOR = 0x0028
    const val PRIMARY_TEXT_COLOR = 0x0023
    const val PRIMARY_TEXT_COLOR_ALT = 0x002A
    const val BADGE_REVEAL_GLOW_COLOR = 0x002B
    const val BADGE_REVEAL_GLOW_ACCENT_COLOR = 0x002C
    const val BADGE_LOCKED_TINT_COLOR = 0x002D
    const val MATCH_RESULT_WIN_TEXT_COLOR = 0x002E
    const val MATCH_RESULT_LOSE_TEXT_COLOR = 0x002F
    const val MATCH_RESULT_DRAW_TEXT_COLOR = 0x0030
    const val ERROR_TEXT_COLOR = 0x0032
    const val SELECTION_TICK_COLOR = 0x0033
    const val SECONDARY_TEXT_COLOR_ALT = 0x0034
    const val DISABLED_BUTTON_TEXT_COLOR = 0x0025
}

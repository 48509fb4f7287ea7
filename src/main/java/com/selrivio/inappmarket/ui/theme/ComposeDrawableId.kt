/*
 * Names integer ids for backgrounds, buttons, share icons and badge images as compile-time
 * constants; every value here is distinct, though several repeat numbers used in ComposeColorId.
 */
package com.selrivio.inappmarket.ui.theme

object ComposeDrawableId {
    const val SCREEN_BG = 0x0003
    const val TOOLBAR_BG = 0x0004
    const val BTN_CLOSE = 0x0006
    const val BTN_BACK = 0x0007
    const val LEAGUE_WEEKLY_BG = 0x0008
    const val LEAGUE_MONTHLY_BG = 0x0009
    /**
     * The values jump from 0x0009 to 0x0021, and the numbers between are not used in this object.
     */
    const val TAB_SELECTED_BG = 0x0021
    const val TAB_DISABLED_BG = 0x0022
    const val LIST_ITEM_PRIMARY_BTN_BG = 0x0027
    const val LIST_ITEM_SECONDARY_BTN_BG = 0x0028
    const val WAITING_ROOM_WHATSAPP_SHARE = 0x002C
    const val WAITING_ROOM_OTHER_SHARE = 0x002D
    const val PRIMARY_BUTTON_BG = 0x0032
    const val DISABLED_BUTTON_BG = 0x0033
    const val POPUP_BTN_BG = 0x0038
    const val BOTTOM_SHEET_SECONDARY_BUTTON_BG = 0x003B
    const val AVATAR_BG = 0x003D
    const val SOCIAL_BG = 0x0043
    const val BADGE_REVEAL_CARD = 0x0044
    const val BADGE_LOCK = 0x0045
    const val SHARE_FACEBOOK = 0x0046
}

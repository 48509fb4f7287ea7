/*
 * Integer ids for row, list, card, popup and drop-down modifiers; values start at 0x03E9, above
 * every color and drawable id, so they never clash with them.
 */
package com.selrivio.inappmarket.ui.theme

object ComposeModifierId {

    const val ROW_BG = 0x03E9
    const val LIST_ITEM_BG = 0x03EB
    const val WAITING_ROOM_PRIMARY_CARD_BG = 0x03EC
    const val WAITING_ROOM_VS_BG = 0x03ED
    const val WAITING_ROOM_SHARE_CARD_BG = 0x03EE

    const val CONTAINER_LIST_ITEM_BG= 0x03F1
    const val POPUP_FG= 0x03F2
    const val POPUP_BG= 0x03F3
    const val DROP_DOWN_ITEM_BG= 0x03F4
    const val PROFILE_SECTION_CARD_BG= 0x03F6

}

/*
 * The constants are plain aliases, so passing ColorResource.X or its ComposeColorId counterpart to
 * ComposeThemeHelper.color gives the same colour.
 */
package com.selrivio.inappmarket.ui.theme

/**
 * Named colour ids for ComposeThemeHelper.color; each is the ComposeColorId value the app's
 * ClientCallback.composeColor resolves.
 */
object ColorResource {
    const val TOOLBAR_FG_COLOR = ComposeColorId.TOOLBAR_TITLE_PRIMARY_COLOR
    const val TOOLBAR_SUB_TEXT_COLOR = ComposeColorId.TOOLBAR_TITLE_SECONDARY_COLOR
    const val PRIMARY_TEXT_COLOR = ComposeColorId.CONTAINER_LIST_ITEM_PRIMARY_TEXT_COLOR
    const val SECONDARY_TEXT_COLOR = ComposeColorId.SECONDARY_TEXT_COLOR
    /**
     * PLAYER_BG is the default circle colour for ComposeThemeHelper's PlayerImage and UserImage
     * overloads.
     */
    const val PLAYER_BG = ComposeColorId.ICON_BG_COLOR
    const val LOADER_COLOR = ComposeColorId.PRIMARY_LOADER_COLOR
    const val SOCIAL_ROOM_BNB_TEXT_COLOR = ComposeColorId.TAB_SELECTED_TEXT_COLOR
    const val SOCIAL_ROOM_BNB_ICON_TEXT_COLOR = ComposeColorId.TAB_DISABLED_TEXT_COLOR
}

/*
 * Aliases of ComposeDrawableId values, so either name passed to ComposeThemeHelper.painter
 * resolves the same drawable.
 */
package com.selrivio.inappmarket.ui.theme

/**
 * Named drawable ids for ComposeThemeHelper.painter; each is the ComposeDrawableId value the app's
 * ClientCallback.composePainter resolves.
 */
object ImageResource {
    const val SCREEN_BG = ComposeDrawableId.SCREEN_BG
    const val TOOLBAR_BG = ComposeDrawableId.TOOLBAR_BG
    const val CLOSE_BUTTON = ComposeDrawableId.BTN_CLOSE
    const val BACK_BUTTON = ComposeDrawableId.BTN_BACK
}

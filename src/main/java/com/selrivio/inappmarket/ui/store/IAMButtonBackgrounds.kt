/*
 * Resolves button background drawable IDs. The dark red, light green and light grey bases become
 * their pill variants when the SDK client asks for pill buttons, and any other ID passes through
 * unchanged.
 */
package com.selrivio.inappmarket.ui.store

import android.content.Context
import android.graphics.drawable.Drawable

import com.selrivio.inappmarket.R

import androidx.core.content.ContextCompat
import com.selrivio.SelriVioSDK

internal object IAMButtonBackgrounds {

    /**
     * This is read from the client on every access, so each lookup reflects the current setting
     * and never a cached one.
     */
    private val isPillShaped: Boolean
        get() = SelriVioSDK.getInstance().getClient().pillShapedButtons()

    fun drawable(context: Context, rawId: Int): Drawable =
        ContextCompat.getDrawable(context, of(rawId))!!

    // Maps a base button drawable to its pill-shaped variant when pill buttons are enabled.
    fun of(rawId: Int): Int = when (rawId) {
        R.drawable.btn_dark_red -> darkRed()
        R.drawable.btn_light_green -> lightGreen()
        R.drawable.btn_light_grey -> lightGrey()
        else -> rawId
    }

    fun darkRed(): Int =
        if (isPillShaped) R.drawable.btn_dark_red_pill else R.drawable.btn_dark_red

    fun lightGreen(): Int =
        if (isPillShaped) R.drawable.btn_light_green_pill else R.drawable.btn_light_green

    fun lightGrey(): Int =
        if (isPillShaped) R.drawable.btn_light_grey_pill else R.drawable.btn_light_grey
}

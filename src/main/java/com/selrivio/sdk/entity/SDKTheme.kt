/*
 * Holds a fixed set of appearance settings that are built through a mutable Builder. Callers set
 * properties on the Builder one at a time, by chained setters or by direct assignment, then call
 * build(). build() copies them into an SDKTheme, which exposes each value as a read-only field.
 */
package com.selrivio.sdk.entity

import android.graphics.Typeface

/**
 * The constructor reads every Builder property once, so changing the Builder after build() leaves
 * an already built theme unchanged.
 */
class SDKTheme(b: Builder) {
    @JvmField
    val containerListItemBG = b.containerListItemBG
    @JvmField
    val popupBG = b.popupBG
    @JvmField
    val popupFG = b.popupFG
    @JvmField
    val popupBtnBG = b.popupBtnBG
    @JvmField
    val popupBtnTextColor = b.popupBtnTextColor
    @JvmField
    val btnClose = b.btnClose
    @JvmField
    val fontTypeface = b.fontTypeface
    @JvmField
    val primaryTextColor = b.primaryTextColor
    @JvmField
    val secondaryTextColor = b.secondaryTextColor
    @JvmField
    val btnStoreClose = b.btnStoreClose
    @JvmField
    val loaderIcon = b.loaderIcon
    @JvmField
    val noNetworkIcon = b.noNetworkIcon
    @JvmField
    val iconBGColor = b.iconBGColor
    @JvmField
    val badgeRevealBG = b.badgeRevealBG

    class Builder {
        /**
         * Any property left unset stays 0, or null for fontTypeface, and that value is passed to
         * the theme as is.
         */
        var containerListItemBG: Int = 0
        var popupBG: Int = 0
        var popupFG: Int = 0
        var popupBtnBG: Int = 0
        var popupBtnTextColor: Int = 0
        var btnClose: Int = 0
        var fontTypeface: Typeface? = null
        var primaryTextColor: Int = 0
        var secondaryTextColor: Int = 0
        var btnStoreClose: Int = 0
        var loaderIcon: Int = 0
        var noNetworkIcon: Int = 0
        var iconBGColor: Int = 0
        var badgeRevealBG: Int = 0

        /**
         * Each setter assigns one property and returns this same Builder, so calls can be chained
         * before build().
         */
        fun containerListItemBG(containerListItemBG: Int): Builder {
            this.containerListItemBG = containerListItemBG
            return this
        }

        fun popupBG(popupBG: Int): Builder {
            this.popupBG = popupBG
            return this
        }

        fun popupFG(popupFG: Int): Builder {
            this.popupFG = popupFG
            return this
        }

        fun popupBtnBG(popupBtnBG: Int): Builder {
            this.popupBtnBG = popupBtnBG
            return this
        }

        fun popupBtnTextColor(popupBtnTextColor: Int): Builder {
            this.popupBtnTextColor = popupBtnTextColor
            return this
        }

        fun btnClose(btnClose: Int): Builder {
            this.btnClose = btnClose
            return this
        }

        fun btnStoreClose(btnStoreClose: Int): Builder {
            this.btnStoreClose = btnStoreClose
            return this
        }

        /**
         * Null is accepted and simply stored, matching the nullable default.
         */
        fun fontTypeface(typeface: Typeface?): Builder {
            this.fontTypeface = typeface
            return this
        }

        fun primaryTextColor(primaryTextColor: Int): Builder {
            this.primaryTextColor = primaryTextColor
            return this
        }

        fun secondaryTextColor(secondaryTextColor: Int): Builder {
            this.secondaryTextColor = secondaryTextColor
            return this
        }

        fun loaderIcon(loaderIcon: Int): Builder {
            this.loaderIcon = loaderIcon
            return this
        }

        fun noNetworkIcon(noNetworkIcon: Int): Builder {
            this.noNetworkIcon = noNetworkIcon
            return this
        }

        fun iconBGColor(iconBGColor: Int): Builder {
            this.iconBGColor = iconBGColor
            return this
        }

        fun badgeRevealBG(badgeRevealBG: Int): Builder {
            this.badgeRevealBG = badgeRevealBG
            return this
        }

        /**
         * Each call returns a new SDKTheme holding the current values, so one Builder can produce
         * several themes.
         */
        fun build(): SDKTheme {
            return SDKTheme(this)
        }
    }
}

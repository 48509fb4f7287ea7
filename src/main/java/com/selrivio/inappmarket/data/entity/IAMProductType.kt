/*
 * Describes each product category the store knows. Every constant carries an integer id and
 * overrides the abstract members to give its own flags, store heading and drawable resource ids
 * for card, header, popup and tab visuals. The companion builds an id-to-constant map once, when
 * the class initializes, so valueOf(id) can turn stored ids back into constants. The drawable
 * getters return real resources for the visible categories. They return -1 for UNKNOWN_PRODUCT and
 * 0 for HINT, UNDO and GAME_CUSTOM, and neither value names a drawable.
 */
package com.selrivio.inappmarket.data.entity

import android.content.Context
import androidx.annotation.DrawableRes
import com.selrivio.inappmarket.R
import com.selrivio.SelriVioSDK

enum class IAMProductType(private val id: Int, private val description: String) {
    /**
     * Fallback type with id -1: every getter returns -1 or an empty heading. It is what
     * valueOf(-1) returns, while unmatched ids give null instead.
     */
    UNKNOWN_PRODUCT(-1, "Unknown_Product") {
        override fun isClientSpecificProduct()                      = false
        override fun isRecurringHoldingProduct(currency: IAMCurrency) = false
        override fun storeHeading(context: Context)                 = ""
        override fun productCardBG()                                = -1
        override fun productHeaderBG()                              = -1
        override fun productPopupBG()                               = -1
        override fun productTabBG()                                 = -1
        override fun productTabHighlighter()                        = -1
        override fun productTabDisabled()                           = -1
    },


    /**
     * Shares the purple header, popup and tab drawables with GEMS but has its own card background
     * and an empty heading.
     */
    REMOVE_ADS_PRODUCT(1, "remove_ads") {

        override fun isClientSpecificProduct()                      = false
        override fun isRecurringHoldingProduct(currency: IAMCurrency) = false
        override fun storeHeading(context: Context)                 = ""
        override fun productCardBG()                                = R.drawable.remove_ads_product_bg
        override fun productHeaderBG()                              = R.drawable.inventory_product_header_purple_bg
        override fun productPopupBG()                               = R.drawable.iam_popup_card_purple
        override fun productTabBG()                                 = R.drawable.iam_tab_purple
        override fun productTabHighlighter()                        = R.drawable.iam_tab_highlighter_purple
        override fun productTabDisabled()                           = R.drawable.iam_tab_disabled
    },


    /**
     * The only non-client-specific type with a real heading, which it reads from string resources.
     */
    GEMS(2, "gems") {
        override fun isClientSpecificProduct()                      = false
        // True only for REWARDS or WATCH_AD, so GEMS with any other currency returns false. HINT,
        // UNDO and GAME_CUSTOM ignore the currency and always return true.
        override fun isRecurringHoldingProduct(currency: IAMCurrency) =
            (currency == IAMCurrency.REWARDS || currency == IAMCurrency.WATCH_AD)
        override fun storeHeading(context: Context)                 = context.resources.getString(R.string.gems)
        override fun productCardBG()                                = R.drawable.iam_card_purple
        override fun productHeaderBG()                              = R.drawable.inventory_product_header_purple_bg
        override fun productPopupBG()                               = R.drawable.iam_popup_card_purple
        override fun productTabBG()                                 = R.drawable.iam_tab_purple
        override fun productTabHighlighter()                        = R.drawable.iam_tab_highlighter_purple
        override fun productTabDisabled()                           = R.drawable.iam_tab_disabled
    },

    /**
     * Client-specific. PIECE and BOARD differ only in their colour set, blue here and orange for
     * BOARD.
     */
    PIECE(3, "Piece") {
        override fun isClientSpecificProduct()                      = true
        override fun isRecurringHoldingProduct(currency: IAMCurrency) = false
        // Passes this constant so the client can choose the text per type. It relies on
        // SelriVioSDK.getInstance().getClient() being available whenever a heading is requested.
        override fun storeHeading(context: Context)                 = SelriVioSDK.getInstance().getClient().storeHeading(this, context)
        override fun productCardBG()                                = R.drawable.iam_card_blue
        override fun productHeaderBG()                              = R.drawable.inventory_product_header_blue_bg
        override fun productPopupBG()                               = R.drawable.iam_popup_card_blue
        override fun productTabBG()                                 = R.drawable.iam_tab_blue
        override fun productTabHighlighter()                        = R.drawable.iam_tab_highlighter_blue
        override fun productTabDisabled()                           = R.drawable.iam_tab_disabled
    },


    BOARD(4, "Board") {
        override fun isClientSpecificProduct()                      = true
        override fun isRecurringHoldingProduct(currency: IAMCurrency) = false
        override fun storeHeading(context: Context)                 = SelriVioSDK.getInstance().getClient().storeHeading(this, context)
        override fun productCardBG()                                = R.drawable.iam_card_orange
        override fun productHeaderBG()                              = R.drawable.inventory_product_header_orange_bg
        override fun productPopupBG()                               = R.drawable.iam_popup_card_orange
        override fun productTabBG()                                 = R.drawable.iam_tab_orange
        override fun productTabHighlighter()                        = R.drawable.iam_tab_highlighter_orange
        override fun productTabDisabled()                           = R.drawable.iam_tab_disabled

    },

    /**
     * Client-specific, yet its heading is a fixed string resource rather than one from the client,
     * and it uses the teal set.
     */
    AVATARS(5, "Avatars") {
        override fun isClientSpecificProduct()                      = true
        override fun isRecurringHoldingProduct(currency: IAMCurrency) = false
        override fun storeHeading(context: Context)                 = context.resources.getString(R.string.avatars)
        override fun productCardBG()                                = R.drawable.iam_card_teal
        override fun productHeaderBG()                              = R.drawable.inventory_product_header_teal_bg
        override fun productPopupBG()                               = R.drawable.iam_popup_card_teal
        override fun productTabBG()                                 = R.drawable.iam_tab_teal
        override fun productTabHighlighter()                        = R.drawable.iam_tab_highlighter_teal
        override fun productTabDisabled()                           = R.drawable.iam_tab_disabled
    },

    /**
     * HINT, UNDO and GAME_CUSTOM share one shape: client-specific, recurring-holding for every
     * currency, an empty heading, and 0 for all six drawables.
     */
    HINT(6, "Hints") {
        override fun isClientSpecificProduct()                      = true
        override fun isRecurringHoldingProduct(currency: IAMCurrency) = true
        override fun storeHeading(context: Context)                 = ""
        override fun productCardBG()                                = 0
        override fun productHeaderBG()                              = 0
        override fun productPopupBG()                               = 0
        override fun productTabBG()                                 = 0
        override fun productTabHighlighter()                        = 0
        override fun productTabDisabled()                           = 0
    },

    UNDO(7, "Undo") {
        override fun isClientSpecificProduct()                      = true
        override fun isRecurringHoldingProduct(currency: IAMCurrency) = true
        override fun storeHeading(context: Context)                 = ""
        override fun productCardBG()                                = 0
        override fun productHeaderBG()                              = 0
        override fun productPopupBG()                               = 0
        override fun productTabBG()                                 = 0
        override fun productTabHighlighter()                        = 0
        override fun productTabDisabled()                           = 0
    },

    GAME_CUSTOM(8, "Game Custom") {
        override fun isClientSpecificProduct()                      = true
        override fun isRecurringHoldingProduct(currency: IAMCurrency) = true
        override fun storeHeading(context: Context)                 = ""
        override fun productCardBG()                                = 0
        override fun productHeaderBG()                              = 0
        override fun productPopupBG()                               = 0
        override fun productTabBG()                                 = 0
        override fun productTabHighlighter()                        = 0
        override fun productTabDisabled()                           = 0
    };

    /**
     * Exposes the private id, the same key valueOf uses.
     */
    fun id() = id

    /**
     * True for PIECE, BOARD, AVATARS, HINT, UNDO and GAME_CUSTOM; false for UNKNOWN_PRODUCT,
     * REMOVE_ADS_PRODUCT and GEMS.
     */
    abstract fun isClientSpecificProduct(): Boolean
    abstract fun isRecurringHoldingProduct(currency: IAMCurrency): Boolean
    abstract fun storeHeading(context: Context): String
    @DrawableRes abstract fun productCardBG(): Int
    @DrawableRes abstract fun productHeaderBG(): Int
    @DrawableRes abstract fun productPopupBG(): Int
    @DrawableRes abstract fun productTabBG(): Int
    @DrawableRes abstract fun productTabHighlighter(): Int
    @DrawableRes abstract fun productTabDisabled(): Int

    companion object {
        /**
         * Filled in init from values(). The ids -1 and 1 to 8 are distinct, so no entry overwrites
         * another; if two constants shared an id, the later one in declaration order would win.
         */
        private val types = HashMap<Int, IAMProductType>()

        init {
            values().forEach { type ->
                types[type.id] = type
            }
        }

        /**
         * Int overload next to the generated valueOf(String). It returns null for ids with no
         * constant, e.g. valueOf(9) or valueOf(0).
         */
        fun valueOf(id: Int) = types[id]

        /**
         * Lists only GEMS, so wallet code sees a single type even though other categories exist.
         */
        fun walletSupportedProductTypes(): List<IAMProductType> = listOf(GEMS)
    }
}

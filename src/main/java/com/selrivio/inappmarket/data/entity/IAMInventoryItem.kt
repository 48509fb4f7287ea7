/*
 * Supplies the three values needed to list a sellable item: its id, its title and a drawable
 * resource.
 */
package com.selrivio.inappmarket.data.entity

import androidx.annotation.DrawableRes

/**
 * An item the host app sells through the market (a board theme, an avatar...), matched to an
 * IAMProduct by its product id.
 */
interface IAMInventoryItem {
    fun productId(): String
    fun productTitle(): String
    @DrawableRes
    fun productImage(): Int
}

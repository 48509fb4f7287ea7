/*
 * Holds one product as shown to a user: display fields, purchase state, and prices for watching
 * ads or paying gems.
 */
package com.selrivio.inappmarket.data.entity

import androidx.annotation.DrawableRes

data class IAMUserProduct(
    val product: IAMProduct,
    val productId: String,
    val productTitle: String,
    @DrawableRes val productImage: Int,
    val productType: IAMProductType,
    val isPurchased: Boolean,
    val isWatchAdCurrencyAvailable: Boolean,
    val watchAdRequired: Int,
    val watchAdFormattedPrice: String,
    val gemsFormattedPrice: String,
)

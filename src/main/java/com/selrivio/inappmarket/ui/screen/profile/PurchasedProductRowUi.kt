/*
 * Display data for one purchased product row in the profile list.
 */
package com.selrivio.inappmarket.ui.screen.profile

data class PurchasedProductRowUi(
    val productId: String,
    val iconRes: Int,
    val splitTitle: String,
    val productTypeAnalyticsId: String,
    val lazyKey: String,
)

package com.selrivio.inappmarket.ui.screen.profile

/** An avatar row in the picker. */
data class AvatarRowUi(
    val productId: String,
    val productImage: Int,
    val isPurchased: Boolean,
    val isPremium: Boolean,
    val lazyKey: String,
)

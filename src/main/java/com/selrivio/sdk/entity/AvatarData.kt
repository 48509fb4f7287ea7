/*
 * Immutable value holder for one avatar's display fields, price and purchase flag.
 */
package com.selrivio.sdk.entity

data class AvatarData(
    val avatarId: String,
    val oldIconImg: String,
    val avatarName: String,
    val img: Int,
    val price: String,
    val isPurchased: Boolean
)

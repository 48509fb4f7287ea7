/*
 * Lists the 24 purchasable avatars and exposes them through the in-app market item interface. Each
 * entry ties together a product id, a legacy icon number and a drawable. oldIconImg rebuilds the
 * legacy asset path from the number, so an image stored in that form can be matched to an avatar.
 * The companion indexes the entries by product id once, at class init, for avatarByProductId.
 */
package com.selrivio.bead12.model.product

import androidx.annotation.DrawableRes
import com.selrivio.SelriVioSDK
import com.selrivio.bead12.R
import com.selrivio.inappmarket.data.entity.IAMInventoryItem

/**
 * Profile avatar sold as an in-app item, like [BoardTheme] for boards: [id] is its product id.
 * Each avatar stands for one of the 24 legacy player icons (assets "player_icons/iconN.png"), which
 * the SDK still stores as the player image of users who picked an icon before avatars existed.
 */
enum class Avatar(
    private val id: String,
    private val iconNumber: Int,
    @DrawableRes private val image: Int
) : IAMInventoryItem {

    /**
     * The icon number equals the entry's position, 1 to 24, and the product id ends in the same
     * number; AVATAR_5 gives "player_icons/icon5.png".
     */
    AVATAR_1("product_avatar_1", 1, R.drawable.avatar_1),
    AVATAR_2("product_avatar_2", 2, R.drawable.avatar_2),
    AVATAR_3("product_avatar_3", 3, R.drawable.avatar_3),
    AVATAR_4("product_avatar_4", 4, R.drawable.avatar_4),
    AVATAR_5("product_avatar_5", 5, R.drawable.avatar_5),
    AVATAR_6("product_avatar_6", 6, R.drawable.avatar_6),
    AVATAR_7("product_avatar_7", 7, R.drawable.avatar_7),
    AVATAR_8("product_avatar_8", 8, R.drawable.avatar_8),
    AVATAR_9("product_avatar_9", 9, R.drawable.avatar_9),
    AVATAR_10("product_avatar_10", 10, R.drawable.avatar_10),
    AVATAR_11("product_avatar_11", 11, R.drawable.avatar_11),
    AVATAR_12("product_avatar_12", 12, R.drawable.avatar_12),
    AVATAR_13("product_avatar_13", 13, R.drawable.avatar_13),
    AVATAR_14("product_avatar_14", 14, R.drawable.avatar_14),
    AVATAR_15("product_avatar_15", 15, R.drawable.avatar_15),
    AVATAR_16("product_avatar_16", 16, R.drawable.avatar_16),
    AVATAR_17("product_avatar_17", 17, R.drawable.avatar_17),
    AVATAR_18("product_avatar_18", 18, R.drawable.avatar_18),
    AVATAR_19("product_avatar_19", 19, R.drawable.avatar_19),
    AVATAR_20("product_avatar_20", 20, R.drawable.avatar_20),
    AVATAR_21("product_avatar_21", 21, R.drawable.avatar_21),
    AVATAR_22("product_avatar_22", 22, R.drawable.avatar_22),
    AVATAR_23("product_avatar_23", 23, R.drawable.avatar_23),
    AVATAR_24("product_avatar_24", 24, R.drawable.avatar_24);

    fun id(): String = id

    /** The legacy player icon this avatar replaces, in the SDK's "player_icons/iconN.png" form. */
    fun oldIconImg(): String = "player_icons/icon$iconNumber.png"

    // IAM Implementation
    override fun productId(): String = id

    /**
     * A drawable resource id, not an asset path.
     */
    override fun productImage(): Int = image

    // Resolved on every call from the application context, so the title follows the locale.
    override fun productTitle(): String =
        SelriVioSDK.getInstance().getAppContext().getString(R.string.avatar_title, iconNumber)

    companion object {
        /** Keyed by product id; built from [supportedInventoryItemList]. */
        private val avatars = HashMap<String, Avatar>()

        // Runs once when the companion is initialised, after all entries exist; the product ids
        // are all distinct, so each one maps to exactly one avatar.
        init {
            supportedInventoryItemList().forEach { avatars[it.id()] = it }
        }

        /** Null for an id that is not an avatar product. */
        fun avatarByProductId(id: String): Avatar? = avatars[id]

        /** Every avatar, in declaration order. */
        fun supportedInventoryItemList(): List<Avatar> = Avatar.entries
    }
}

/*
 * Holds one product's catalogue data, with fields that parallel the iam_product_v2 columns.
 * Currency, product type, reward type and status are stored as integer ids and read back through
 * accessors that turn unknown ids into a fallback constant, so callers never get null. The
 * no-argument constructor gives blank strings, zero amounts, -1 for the drawable and the sorting
 * order, unknown kinds and ACTIVE status. The full constructor overwrites every field.
 */
package com.selrivio.inappmarket.data.entity

class IAMProduct() {
    var productId = ""
    var title = ""
    var description = ""

    var imageKey = ""
    var imageUrl = ""
    var formattedPrice = ""

    var imageDrawable = -1

    var sortingOrder = -1.0
    /**
     * These are private with no setters, so they can be set only through the full constructor.
     */
    private var currency = IAMCurrency.UNKNOWN.id()
    private var productType = IAMProductType.UNKNOWN_PRODUCT.id()
    private var rewardType = IAMRewardType.UNKNOWN_REWARD.id()
    private var status = IAMProductStatus.ACTIVE.id()

    var quantity: Long = 0
    var extraQuantity: Long = 0
    var price: Long = 0
    var lastModificationTime: Long = 0
    @JvmField
    var isOneTimeProduct = false
    var minimumSdkVersion = 0

    var isValidated = false
    fun currency() = IAMCurrency.valueOf(currency) ?: IAMCurrency.UNKNOWN
    fun productType() = IAMProductType.valueOf(productType) ?: IAMProductType.UNKNOWN_PRODUCT
    fun rewardType() = IAMRewardType.valueOf(rewardType) ?: IAMRewardType.UNKNOWN_REWARD
    /**
     * Status falls back to ACTIVE rather than to an unknown value, so an unrecognised status id
     * reads as active.
     */
    fun status() = IAMProductStatus.valueOf(status) ?: IAMProductStatus.ACTIVE

    /**
     * Enum arguments are reduced to their ids here and decoded again by the accessors; for
     * example, GEMS is stored as 4 and currency() reads it back as GEMS.
     */
    constructor(
        productId: String,
        title: String,
        description: String,
        imageKey: String,
        imageUrl: String,
        imageDrawable: Int,
        quantity: Long,
        extraQuantity: Long,
        formattedPrice: String,
        price: Long,
        currency: IAMCurrency,
        lastModificationTime: Long,
        productType: IAMProductType,
        rewardType: IAMRewardType,
        status: IAMProductStatus,
        isOneTimeProduct: Boolean,
        minimumSdkVersion: Int,
        isValidated: Boolean,
        sortingOrder: Double
    ) : this() {
        this.productId = productId
        this.title = title
        this.description = description
        this.imageKey = imageKey
        this.imageUrl = imageUrl
        this.imageDrawable = imageDrawable
        this.quantity = quantity
        this.extraQuantity = extraQuantity
        this.formattedPrice = formattedPrice
        this.price = price
        this.currency = currency.id()
        this.lastModificationTime = lastModificationTime
        this.productType = productType.id()
        this.rewardType = rewardType.id()
        this.status = status.id()
        this.isOneTimeProduct = isOneTimeProduct
        this.minimumSdkVersion = minimumSdkVersion
        this.isValidated = isValidated
        this.sortingOrder = sortingOrder
    }
}

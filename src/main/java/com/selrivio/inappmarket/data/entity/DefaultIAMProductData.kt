/*
 * Copies products into flat, short-named records that share one last-modification time, then
 * rebuilds IAMProduct objects from those records. addDefaultProduct copies each product in and
 * raises lmt to the newest timestamp seen. buildIamProductList turns the records back into
 * products, drops any whose currency or product type is unknown, and marks every product not paid
 * with real money as validated. Each rebuilt product gets lmt instead of its own timestamp, ACTIVE
 * status and minimum SDK version 0.
 */
package com.selrivio.inappmarket.data.entity

class DefaultIAMProductData {
    class DefaultIAMProduct (
        var pId: String,
        var title: String,
        var desc: String,
        var imKey: String,
        var imUrl: String,
        var quantity: Long,
        var eQuantity: Long,
        var fPrice: String,
        var price: Long,
        var isOTP: Boolean,

        var iDrawable: Int,
        // fallback sorting order, used when sOrder2 is missing or not positive
        var sOrder: Int,

        var sOrder2: Double?,
        var currency: Int,
        var pType: Int,
        var rType: Int
    )

    /**
     * Holds the largest lastModificationTime added so far; it stays 0 when no product has a later
     * time than 0.
     */
    var lmt: Long = 0

    val pList: MutableList<DefaultIAMProduct> = ArrayList()

    fun addDefaultProduct(iamProduct: IAMProduct) {
        if (lmt < iamProduct.lastModificationTime) lmt = iamProduct.lastModificationTime
        // sOrder is passed as -1 here, so the product's sortingOrder is carried only in sOrder2.
        pList.add(
            DefaultIAMProduct(
                iamProduct.productId,
                iamProduct.title,
                iamProduct.description,
                iamProduct.imageKey,
                iamProduct.imageUrl,
                iamProduct.quantity,
                iamProduct.extraQuantity,
                iamProduct.formattedPrice,
                iamProduct.price,
                iamProduct.isOneTimeProduct,
                iamProduct.imageDrawable,
                -1,
                iamProduct.sortingOrder,
                iamProduct.currency().id(),
                iamProduct.productType().id(),
                iamProduct.rewardType().id()
            )
        )
    }

    fun buildIamProductList(): List<IAMProduct> {
        val dailyMissionActiveProductsConfigList: MutableList<IAMProduct> = ArrayList()
        for (iamProduct in pList) {
            // For the sort order, sOrder2 = 2.5 yields 2.5, while sOrder2 = 0.0 with sOrder = -1
            // yields -1.0.
            val product = IAMProduct(
                iamProduct.pId,
                iamProduct.title,
                iamProduct.desc,
                iamProduct.imKey,
                iamProduct.imUrl,
                iamProduct.iDrawable,
                iamProduct.quantity,
                iamProduct.eQuantity,
                iamProduct.fPrice,
                iamProduct.price,
                IAMCurrency.valueOf(iamProduct.currency) ?: IAMCurrency.UNKNOWN,
                lmt,
                IAMProductType.valueOf(iamProduct.pType) ?: IAMProductType.UNKNOWN_PRODUCT,
                IAMRewardType.valueOf(iamProduct.rType) ?: IAMRewardType.UNKNOWN_REWARD,
                IAMProductStatus.ACTIVE,
                iamProduct.isOTP,
                0,
                false,
                iamProduct.sOrder2?.takeIf { it > 0 } ?: iamProduct.sOrder.toDouble()
            )

            // Ids that match no known currency or type come back as UNKNOWN through the ?:
            // fallbacks, and those records are skipped.
            if (product.currency() == IAMCurrency.UNKNOWN || product.productType() == IAMProductType.UNKNOWN_PRODUCT) {
                continue
            }

            // Only REAL_MONEY products stay unvalidated; GEMS or FREE ones come back already
            // validated.
            product.isValidated = product.currency() != IAMCurrency.REAL_MONEY
            dailyMissionActiveProductsConfigList.add(product)
        }
        return dailyMissionActiveProductsConfigList
    }

    /**
     * Products are added in list order with no de-duplication, so a repeated product id yields two
     * records.
     */
    fun addDefaultProduct(productList: List<IAMProduct>) {
        for (iamProduct in productList) {
            addDefaultProduct(iamProduct)
        }
    }
}

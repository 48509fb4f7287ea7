/*
 * Pairs a product and source with a random request id and a state that starts at NONE.
 */
package com.selrivio.inappmarket.data.entity

import java.util.UUID

class IAMGemsPurchaseRequest(
    val product: IAMProduct,
    val source: String
) {
    val requestId: String = UUID.randomUUID().toString()
    var requestState: PurchaseRequestState = PurchaseRequestState.NONE
}

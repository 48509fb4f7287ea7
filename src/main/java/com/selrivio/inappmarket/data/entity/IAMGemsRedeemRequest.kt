/*
 * Pairs a product and source with a random request id, marked as in process from creation.
 */
package com.selrivio.inappmarket.data.entity

import java.util.UUID

class IAMGemsRedeemRequest(val product: IAMProduct, val source: String) {
    val requestId: String = UUID.randomUUID().toString()
    var inProcess: Boolean = true
}

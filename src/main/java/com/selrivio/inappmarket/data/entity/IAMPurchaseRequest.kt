/*
 * Purchase request for a product, with a random UUID id and an in-progress flag.
 */
package com.selrivio.inappmarket.data.entity

import java.util.UUID

class IAMPurchaseRequest(val product: IAMProduct, val source: String) {
    val requestId = UUID.randomUUID().toString()
    var inProcess = true
}

/*
 * Holds the three fields of a product sync request; data class equality compares all of them.
 */
package com.selrivio.inappmarket.data.entity

data class IAMProductSyncRequest(val lastModificationTime: Long,
                                 val sdkVersion: Int,
                                 val appId: Int)

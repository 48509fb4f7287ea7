/*
 * Integer follow states stored in the DAO's status column.
 */
package com.selrivio.sdk.social

internal object SocialStatus {
    const val INACTIVE = 0
    const val ACTIVE = 1
}

/*
 * Shared folder names, product id, resolution names and sync cutoff durations in milliseconds for
 * the in-app market.
 */
package com.selrivio.inappmarket.utils

internal object IAMConstants {

    const val IAP_PRODUCT_IMAGE_FOLDER = "iap_product_images"

    internal const val IAP_REMOVE_ADS_PRODUCT_ID = "remove_ads"

    /**
     * This is 259,200,000 ms, which is three days.
     */
    const val IAM_PRODUCT_DOWN_SYNC_CUTOFF_TIME = 1000*60*60*24*3L
    /**
     * This is 21,600,000 ms, which is six hours.
     */
    const val BADGE_DOWN_SYNC_CUTOFF_TIME = 1000*60*60*6L

    const val IMAGE_RESOLUTION_HDPI = "hdpi"
    const val IMAGE_RESOLUTION_XHDPI = "xhdpi"
    const val IMAGE_RESOLUTION_XXHDPI = "xxhdpi"
    const val IMAGE_RESOLUTION_XXXHDPI = "xxxhdpi"

    private const val FIREBASE_IAM_PRODUCT_IMAGE_REF = "iam_product_images/"

    /**
     * For example, "xhdpi" gives "iam_product_images/xhdpi/".
     */
    fun iamProductImageFolderPath(resolution: String): String = FIREBASE_IAM_PRODUCT_IMAGE_REF + resolution+"/"
}

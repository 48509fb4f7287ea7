/*
 * Adds a secondary call-to-action click to IAMStoreViewCallback, so implementers must supply its
 * members too.
 */
package com.selrivio.inappmarket.data.entity

internal interface IAMRemoveAdsSecondaryActionViewCallback : IAMStoreViewCallback{
    fun onSecondaryCTAClick()
}

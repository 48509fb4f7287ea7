/*
 * Receives the success or failure of a sync started through syncPending.
 */
package com.selrivio.sdk.social

interface SocialSyncCallback {
    fun onComplete()
    fun onFailure()
}

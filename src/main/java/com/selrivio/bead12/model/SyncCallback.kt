/*
 * Callback that reports a sync outcome as either success or failure, without arguments.
 */
package com.selrivio.bead12.model

interface SyncCallback {
    fun success()
    fun failure()
}

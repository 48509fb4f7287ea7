/*
 * Declares three module-internal actions: SKIP, AUTHENTICATE and SYNC.
 */
package com.selrivio.sdk.client

internal enum class GGSyncAction { SKIP, AUTHENTICATE, SYNC }

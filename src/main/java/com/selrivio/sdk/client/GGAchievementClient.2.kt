package com.selrivio.sdk.client

private const val STATE_NOT_AUTHENTICATED = "not_authenticated"
private const val STATE_AUTHENTICATED = "authenticated"
private const val STATE_SIGNIN_SUCCESS = "signin_success"
private const val STATE_SIGNIN_FAILED = "signin_failed"

/**
 * Order matters: a disabled feature always skips, an authenticated user always syncs, and
 * authentication is attempted only for users who signed in at least once before.
 */
internal fun ggSyncAction(enabled: Boolean, authenticated: Boolean, signedInOnce: Boolean): GGSyncAction =
    when {
        !enabled -> GGSyncAction.SKIP
        authenticated -> GGSyncAction.SYNC
        !signedInOnce -> GGSyncAction.SKIP
        else -> GGSyncAction.AUTHENTICATE
    }

/**
 * Gate deciding whether [GoogleGamesClient] is initialised at app start: only when the feature
 * is enabled and the user has signed in at least once.
 */
internal fun shouldAutoInitOnAppStart(enabled: Boolean, signedInOnce: Boolean): Boolean =
    enabled && signedInOnce

package com.selrivio.sdk.callback

/**
 * Common supertype of the SDK's result callbacks (server time, leaderboard), so they can be
 * handed around and stored as one kind.
 */
interface Callback

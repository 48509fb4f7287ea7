package com.selrivio.sdk.entity

/**
 * A game friend in the user's friends list (old friends screen): the friend's uid and when the
 * entry last changed (the list is read newest first).
 */
data class Friend(var id: String = "", var lastModificationTime: Long = 0L)

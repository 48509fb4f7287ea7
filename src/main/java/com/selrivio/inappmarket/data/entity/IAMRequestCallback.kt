/*
 * Two no-argument methods; neither carries a result or error detail.
 */
package com.selrivio.inappmarket.data.entity

/**
 * Outcome of a request to the server (product sync, account deletion...).
 */
interface IAMRequestCallback {
    fun onSuccess()
    fun onFailure()
}

/*
 * Has one no-argument method, so implementers learn only that something changed, not what.
 */
package com.selrivio.inappmarket.data.entity

/**
 * Registered by screens that show market data; called on the main thread after the local market
 * data (products, transactions, wallet) changed.
 */
interface IAMDataRefreshCallback {
    fun onDataRefreshed()
}

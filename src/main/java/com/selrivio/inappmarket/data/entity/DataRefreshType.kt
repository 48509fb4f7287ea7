/*
 * Lists the causes of a data refresh and says, per cause, whether the store view reloads; only
 * WALLET_SYNC and TRANSACTION_SYNC return true.
 */
package com.selrivio.inappmarket.data.entity

enum class DataRefreshType {
    WALLET_SYNC {
        override fun reloadStoreView() = true
    },
    TRANSACTION_SYNC {
        override fun reloadStoreView() = true
    },
    CONSUME_GEMS {
        override fun reloadStoreView() = false
    },
    APP_MIGRATION {
        override fun reloadStoreView() = false
    },
    BILLING_PURCHASE_UPDATE {
        override fun reloadStoreView() = false
    },
    POST_PRODUCT_PURCHASE {
        override fun reloadStoreView() = false
    };

    /**
     * It is abstract, so every new constant must override it.
     */
    abstract fun reloadStoreView(): Boolean
}

/*
 * Lists the reasons a transaction request can end without success, and each entry gives a fixed
 * text label through the abstract errorLabel. The entries without the GOOGLE_BILLING_ prefix use
 * mixed-case labels. The GOOGLE_BILLING_ entries use upper-case labels with underscores. Labels
 * never repeat, so a label maps back to one entry.
 */
package com.selrivio.inappmarket.data.entity

enum class IAMTransactionRequestError {

    /**
     * Labels here drop the REWARD_AD part of the name, so REWARD_AD_FAILED_TO_LOAD gives
     * "FailedToLoad".
     */
    REWARD_AD_FAILED_TO_LOAD {
        override fun errorLabel(): String {
            return "FailedToLoad"
        }
    },
    REWARD_AD_FAILED_TO_SHOW {
        override fun errorLabel(): String {
            return "FailedToShow"
        }
    },
    /**
     * This label is "AlreadyPurchased", which stays distinct from
     * GOOGLE_BILLING_ITEM_ALREADY_OWNED's "ITEM_ALREADY_OWNED".
     */
    PRODUCT_ALREADY_PURCHASED {
        override fun errorLabel(): String {
            return "AlreadyPurchased"
        }
    },

    INSUFFICIENT_GEMS {
        override fun errorLabel(): String {
            return "InsufficientGems"
        }
    },
    UNSUPPORTED_CURRENCY {
        override fun errorLabel(): String {
            return "UnSupportedCurrency"
        }
    },
    FAILED_TO_CONNECT_WITH_BILLING_CLIENT {
        override fun errorLabel(): String {
            return "FailedToConnect_BC"
        }
    },
    PRODUCT_NOT_AVAILABLE {
        override fun errorLabel(): String {
            return "ProductNotAvailable"
        }
    },
    INSUFFICIENT_BALANCE {
        override fun errorLabel(): String {
            return "InsufficientBalance"
        }
    },
    /**
     * "UnKnownError" differs in case from GOOGLE_BILLING_UNKNOWN_ERROR's "UNKNOWN_ERROR", so the
     * two labels can be told apart.
     */
    UNKNOWN_ERROR {
        override fun errorLabel(): String {
            return "UnKnownError"
        }
    },
    WALLET_UPDATE_ERROR {
        override fun errorLabel(): String {
            return "WalletUpdateError"
        }
    },
    /**
     * From here, most labels are the entry name without the GOOGLE_BILLING_ prefix, so
     * GOOGLE_BILLING_BILLING_UNAVAILABLE gives BILLING_UNAVAILABLE. COMMON_ERROR and RESULT_OK
     * break this pattern.
     */
    GOOGLE_BILLING_FEATURE_NOT_SUPPORTED {
        override fun errorLabel(): String {
            return "FEATURE_NOT_SUPPORTED"
        }

    },
    GOOGLE_BILLING_SERVICE_DISCONNECTED {
        override fun errorLabel(): String {
            return "SERVICE_DISCONNECTED"
        }

    },
    GOOGLE_BILLING_USER_CANCELED {
        override fun errorLabel(): String {
            return "USER_CANCELED"
        }

    },
    GOOGLE_BILLING_SERVICE_UNAVAILABLE {
        override fun errorLabel(): String {
            return "SERVICE_UNAVAILABLE"
        }

    },
    GOOGLE_BILLING_BILLING_UNAVAILABLE {
        override fun errorLabel(): String {
            return "BILLING_UNAVAILABLE"
        }

    },
    GOOGLE_BILLING_ITEM_UNAVAILABLE {
        override fun errorLabel(): String {
            return "ITEM_UNAVAILABLE"
        }

    },
    GOOGLE_BILLING_DEVELOPER_ERROR {
        override fun errorLabel(): String {
            return "DEVELOPER_ERROR"
        }

    },
    /**
     * The label is "ERROR", not "COMMON_ERROR".
     */
    GOOGLE_BILLING_COMMON_ERROR {
        override fun errorLabel(): String {
            return "ERROR"
        }

    },
    GOOGLE_BILLING_ITEM_ALREADY_OWNED {
        override fun errorLabel(): String {
            return "ITEM_ALREADY_OWNED"
        }

    },
    GOOGLE_BILLING_ITEM_NOT_OWNED {
        override fun errorLabel(): String {
            return "ITEM_NOT_OWNED"
        }

    },
    GOOGLE_BILLING_NETWORK_ERROR {
        override fun errorLabel(): String {
            return "NETWORK_ERROR"
        }

    },

    GOOGLE_BILLING_RESULT_OK {
        override fun errorLabel(): String {
            return ""
        }

    },
    GOOGLE_BILLING_UNKNOWN_ERROR {
        override fun errorLabel(): String {
            return "UNKNOWN_ERROR"
        }

    },
    /**
     * This label repeats the entry's full name, unlike the other entries without the
     * GOOGLE_BILLING_ prefix.
     */
    INVENTORY_REWARD_AD_SHOWN_INSUFFICIENT_GEMS {
        override fun errorLabel(): String {
            return "INVENTORY_REWARD_AD_SHOWN_INSUFFICIENT_GEMS"
        }
    };

    /**
     * Because this is abstract, a new entry without its own errorLabel body will not compile.
     */
    abstract fun errorLabel(): String
}

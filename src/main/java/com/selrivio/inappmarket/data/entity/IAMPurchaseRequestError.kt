/*
 * Enumerates the ways a purchase request can fail, and each constant overrides the abstract
 * errorLabel to return a fixed text label. Constants prefixed GOOGLE_BILLING_ use upper snake case
 * labels, and the others use mixed case labels. Callers get the label only through errorLabel, so
 * no lookup exists from a label back to a constant.
 */
package com.selrivio.inappmarket.data.entity

enum class IAMPurchaseRequestError {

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
    PRODUCT_ALREADY_PURCHASED {
        override fun errorLabel(): String {
            return "AlreadyPurchased"
        }
    },

    UNSUPPORTED_CURRENCY {
        override fun errorLabel(): String {
            return "UnSupportedCurrency"
        }
    },

    /**
     * The label is shortened here and does not spell out the constant name.
     */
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
     * The label "UnKnownError" differs only in letter case from the "UNKNOWN_ERROR" label of
     * GOOGLE_BILLING_UNKNOWN_ERROR. Compare the two case-sensitively to keep them apart.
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
     * The label drops the COMMON part of the constant name and is just "ERROR".
     */
    GOOGLE_BILLING_COMMON_ERROR {
        override fun errorLabel(): String {
            return "ERROR"
        }
    },

    /**
     * This is a separate constant from PRODUCT_ALREADY_PURCHASED and has a different label, so the
     * two are never matched by label.
     */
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

    /**
     * The label equals the name of the UNKNOWN_ERROR constant, not this one, so name() and
     * errorLabel() must not be used interchangeably.
     */
    GOOGLE_BILLING_UNKNOWN_ERROR {
        override fun errorLabel(): String {
            return "UNKNOWN_ERROR"
        }
    };


    /**
     * Each constant must supply its own body, so a new constant without an errorLabel override
     * will not compile.
     */
    abstract fun errorLabel(): String
}

/*
 * Lists the server requests, each pairing a numeric id with an endpoint name. EDIT_PROFILE is the
 * only constant that overrides updatesDeviceOwnedUserState to return true.
 */
package com.selrivio.sdk.firebase

internal enum class SDKRequest(val id: Int, val url: String) {
    SIGN_IN(1, "signInUser"),
    EDIT_PROFILE(2, "editProfile") {
        override fun updatesDeviceOwnedUserState(): Boolean = true
    },
    DELETE_ACCOUNT(3, "deleteAccountRequest"),
    GET_PLAYER_PROFILE(4, "getPlayerProfile"),
    SOCIAL_SYNC(5, "syncSocial"),
    SOCIAL_FOLLOWERS(6, "getSocialFollowers"),
    BADGES_SYNC(7, "syncBadges"),
    LEADERBOARD_SYNC(8, "syncLeaderboards"),
    LIFETIME_LEADERS(9, "getLeaders"),
    MONTHLY_LEADERS(10, "getMonthlyLeaders"),
    WEEKLY_LEADERS(11, "getWeeklyLeaders"),
    ELO_LEADERS(12, "getEloLeaders"),
    GLOBAL_ELO_LEADERS(13, "getGlobalEloLeaders"),
    PURCHASE_SYNC(14, "updateTransactions"),
    PRODUCT_SYNC(15, "getProducts");

    /**
     * Constants without a body inherit this false default.
     */
    open fun updatesDeviceOwnedUserState(): Boolean = false
}

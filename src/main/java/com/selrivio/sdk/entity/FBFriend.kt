/*
 * Plain holder of three nullable strings: fbId, fbName and fbProfileUrl.
 */
package com.selrivio.sdk.entity

class FBFriend(val fbId: String?, val fbName: String?, val fbProfileUrl: String?)

/*
 * @JvmOverloads lets Java callers build it with zero, one or two arguments, and both default to 0.
 */
package com.selrivio.sdk.entity

class LoginRewardData @JvmOverloads constructor(var img: Int = 0, var rewardCount: Long = 0)

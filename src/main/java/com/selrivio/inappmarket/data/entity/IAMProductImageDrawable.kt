/*
 * Maps image ids 1 to 10 to drawable resources; 0 and every other id give -1.
 */
package com.selrivio.inappmarket.data.entity

import com.selrivio.inappmarket.R

internal object IAMProductImageDrawable {

    fun drawableId(imageId: Int) = when (imageId) {
        0 -> -1
        // GEMS
        1 -> R.drawable.ic_gems_1
        2 -> R.drawable.ic_gems_2
        3 -> R.drawable.ic_gems_3
        4 -> R.drawable.ic_gems_4
        5 -> R.drawable.ic_gems_5
        6 -> R.drawable.ic_gems_6
        7 -> R.drawable.ic_gems_7
        // REMOVE_ADS
        8 -> R.drawable.remove_ads
        9 -> R.drawable.ic_reward
        10 -> R.drawable.ic_gem
        else -> -1
      }

    /**
     * Tests only the sign, so 11 counts as known here even though drawableId(11) returns -1.
     */
    fun isUnknown(imageId:Int) = imageId <= 0
}

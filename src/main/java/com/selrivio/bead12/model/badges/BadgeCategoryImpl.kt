/*
 * Enumerates three badge categories, each with a numeric id, a localized title and an icon. Every
 * title() call reads the string through the SDK's application context, so the SDK must already
 * hold a context when a title is requested. Recurrence and badge type are the same for every
 * constant.
 */
package com.selrivio.bead12.model.badges

import com.selrivio.badges.model.BadgeCategory
import com.selrivio.badges.model.BadgeType
import com.selrivio.bead12.R
import com.selrivio.SelriVioSDK

enum class BadgeCategoryImpl(
    val id: Int
) : BadgeCategory {
    BEAD12_PLAY_WITH_COMPUTER(1) {
        override fun title(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(
                R.string.badge_category_bead12_computer
            )
        }

        override fun icon(): Int = R.drawable.badge_category_computer
    },
    PLAY_ONLINE(2) {
        override fun title(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(
                R.string.badge_category_online
            )
        }

        override fun icon(): Int = 2131165456
    },
    GENERAL_ACHIEVEMENTS(3) {
        override fun title(): String {
            return SelriVioSDK.getInstance().getAppContext().getString(
                R.string.badge_category_general_achievements
            )
        }

        override fun icon(): Int = 2131165454
    };

    /**
     * Returns the constructor value, 1 to 3, not the ordinal, which runs 0 to 2.
     */
    override fun id(): Int = id

    override fun isRecurringBadge(): Boolean = false

    override fun badgeType(): BadgeType = BadgeType.OTHERS
}

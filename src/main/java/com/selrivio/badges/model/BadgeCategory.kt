/*
 * Contract for a badge group: id, optional title, icon, recurrence flag and BadgeType.
 */
package com.selrivio.badges.model

interface BadgeCategory {
    fun id():Int
    fun title():String?
    fun icon():Int
    fun isRecurringBadge():Boolean
    fun badgeType():BadgeType
}

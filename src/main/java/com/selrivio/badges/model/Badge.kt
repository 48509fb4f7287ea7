/*
 * Contract each badge implements: fixed metadata such as id, title, icon, type, category and
 * default ordering, plus suspending steps, progress and unlock checks that read a
 * BadgeComputationData.
 */
package com.selrivio.badges.model

import android.content.Context

interface Badge {
    fun id():Int
    fun title():String
    fun description():String
    fun icon():Int
    fun badgeType(): BadgeType
    fun badgeCategory(): BadgeCategory
    fun achievementId():String?
    suspend fun steps(computationData: BadgeComputationData): Any
    suspend fun progress(computationData: BadgeComputationData): Any
    suspend fun canUnlock(computationData: BadgeComputationData): Any
    fun canShowBadgeProgress():Boolean
    fun startGameToUnlock(context: Context, computationData: BadgeComputationData): Boolean
    fun defaultOrdering(): Int
}

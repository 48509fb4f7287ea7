/*
 * Defines a fixed catalogue of achievement badges, each an enum constant with a numeric id and its
 * own implementation of the Badge contract. A caller passes a BadgeComputationData to each
 * constant. Every unlock check, and every progress ratio, casts it to BadgeComputationDataImpl and
 * reads a single counter or flag from it. A badge unlocks when that value reaches a fixed
 * threshold, and its progress is the same value divided by that threshold. Display text is looked
 * up from string resources through the SDK singleton's application context each time it is
 * requested. startGameToUnlock either stores a variant in GameVariant's shared state and then
 * opens the difficulty screen, or does nothing; a companion map turns stored ids back into
 * constants.
 */
package com.selrivio.bead12.model.badges

import android.content.Context
import android.content.Intent
import com.selrivio.badges.model.Badge
import com.selrivio.badges.model.BadgeCategory
import com.selrivio.badges.model.BadgeComputationData
import com.selrivio.badges.model.BadgeType
import com.selrivio.bead12.R
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.view.activity.DifficultySelectionActivity
import com.selrivio.SelriVioSDK

/**
 * The constructor id is the numeric key returned by id() and used by the companion lookup. Ids
 * skip some numbers (there is no 1, 7, 8, 14 or 19), so they cannot be treated as positions in
 * entries. Each constant overrides the whole contract in its own body, so a new badge must supply
 * every abstract member, including isBasicBadge declared below.
 */
enum class BadgeImpl(val id: Int) : Badge {

    BADGE_2(2) {
        // Every constant in this enum returns 0 here; the actual thresholds live in canUnlock and
        // progress instead.
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            // The cast is a precondition shared by all checks in this enum: any other
            // BadgeComputationData implementation fails with ClassCastException. After the cast,
            // Kotlin smart-casts the parameter, so its fields can be read directly on the
            // following line.
            computationData as BadgeComputationDataImpl
            // Unlocks once bead12ComputerPlayCount reaches 1, so a count of 0 stays locked and 1
            // unlocks.
            return computationData.bead12ComputerPlayCount >= 1
        }

        // One-shot badges report no partial progress and return 0.0 whatever the data holds, which
        // matches canShowBadgeProgress returning false for them.
        override suspend fun progress(computationData: BadgeComputationData): Double = 0.toDouble()

        // Categories split the constants: BEAD12_PLAY_WITH_COMPUTER for 2, 3, 13, 15 and 16;
        // PLAY_ONLINE for 4, 18, 20, 21 and 22; GENERAL_ACHIEVEMENTS for the rest.
        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.BEAD12_PLAY_WITH_COMPUTER

        // isBasicBadge returns true only for BADGE_2, 10, 20, 21, 22, 23 and 24.
        override fun isBasicBadge(): Boolean {
            return true
        }

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        // The Intent below carries no extra flags, so the context passed in is expected to be one
        // that can start an activity by itself, such as an Activity.
        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            // The variant is written to GameVariant's shared state before startActivity, so the
            // choice is already in place when DifficultySelectionActivity is created.
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_12)
            context.startActivity(
                Intent(
                    context,
                    DifficultySelectionActivity::class.java
                )
            )
            // Returning true tells the caller that a game flow was opened for this badge.
            return true
        }

        // defaultOrdering equals the constructor id for every constant, e.g. BADGE_2 sorts at 2
        // and BADGE_24 at 24, so default order follows id.
        override fun defaultOrdering(): Int = 2

        // Resolved from string resources on every call rather than cached, so the text follows the
        // current configuration of the SDK singleton's application context.
        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_2_title)

        override fun icon(): Int = R.drawable.badge_2

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_2_desc)

        override fun achievementId(): String = ""

    },

    BADGE_3(3) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // On an Int, > 0 is the same as >= 1, so a single bead12ComputerWinCount unlocks this
            // badge.
            return computationData.bead12ComputerWinCount > 0
        }

        override suspend fun progress(computationData: BadgeComputationData): Double = 0.toDouble()

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.BEAD12_PLAY_WITH_COMPUTER

        override fun isBasicBadge(): Boolean {
            return false
        }

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_12)
            context.startActivity(
                Intent(
                    context,
                    DifficultySelectionActivity::class.java
                )
            )
            return true
        }

        override fun defaultOrdering(): Int = 3

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_3_title)

        override fun icon(): Int = R.drawable.badge_3

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_3_desc)

        override fun achievementId(): String = ""

    },

    BADGE_4(4) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // onlineModeWinCount also backs BADGE_22 with a threshold of 20, so one online win
            // unlocks this badge and counts as 1 / 20.0 = 0.05 progress toward that one.
            return computationData.onlineModeWinCount >= 1
        }

        override suspend fun progress(computationData: BadgeComputationData): Double = 0.toDouble()

        // The PLAY_ONLINE entries (4, 18, 20, 21, 22) are exactly the ones whose startGameToUnlock
        // returns false.
        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.PLAY_ONLINE

        override fun isBasicBadge(): Boolean {
            return false
        }

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            // Online badges launch nothing, set no GameVariant, and return false, leaving that
            // outcome for the caller to handle.
            return false
        }

        override fun defaultOrdering(): Int = 4

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_4_title)

        override fun icon(): Int = R.drawable.badge_4

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_4_desc)

        override fun achievementId(): String = ""

    },

    BADGE_5(5) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // BADGE_5, 6, 10 and 11 all read maxBeadsCapturedInMoveByPlayer, with thresholds 2, 3,
            // 4 and 5. A value of 4 therefore satisfies 5, 6 and 10 together, but not 11.
            return computationData.maxBeadsCapturedInMoveByPlayer >= 2
        }

        override suspend fun progress(computationData: BadgeComputationData): Double = 0.toDouble()

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        override fun isBasicBadge(): Boolean {
            return false
        }

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            // Unlike BADGE_2 and BADGE_3, this launch flow selects GameVariant.BEAD_16 before
            // opening the difficulty screen.
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(
                Intent(
                    context,
                    DifficultySelectionActivity::class.java
                )
            )
            return true
        }

        override fun defaultOrdering(): Int = 5

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_5_title)

        override fun icon(): Int = R.drawable.badge_5

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_5_desc)

        override fun achievementId(): String = ""

    },

    BADGE_6(6) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // The threshold is 3 on the same field as BADGE_5, so any value that unlocks this
            // badge also satisfies BADGE_5's >= 2.
            return computationData.maxBeadsCapturedInMoveByPlayer >= 3
        }

        override suspend fun progress(computationData: BadgeComputationData): Double = 0.toDouble()

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        override fun isBasicBadge(): Boolean {
            return false
        }

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(
                Intent(
                    context,
                    DifficultySelectionActivity::class.java
                )
            )
            return true
        }

        override fun defaultOrdering(): Int = 6

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_6_title)

        override fun icon(): Int = R.drawable.badge_6

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_6_desc)

        override fun achievementId(): String = ""

    },

    BADGE_9(9) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // Reads a boolean flag directly, so there is no count to divide, and progress stays at
            // 0.0.
            return computationData.isWonGameAfterDownToFiveBeads
        }

        override suspend fun progress(computationData: BadgeComputationData): Double = 0.toDouble()

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        override fun isBasicBadge(): Boolean {
            return false
        }

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(
                Intent(
                    context,
                    DifficultySelectionActivity::class.java
                )
            )
            return true
        }

        override fun defaultOrdering(): Int = 9

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_9_title)

        override fun icon(): Int = R.drawable.badge_9

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_9_desc)

        override fun achievementId(): String = ""

    },

    BADGE_10(10) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // The threshold is 4; this is the only one of the four capture-based badges whose
            // isBasicBadge returns true.
            return computationData.maxBeadsCapturedInMoveByPlayer >= 4
        }

        override suspend fun progress(computationData: BadgeComputationData): Double = 0.toDouble()

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        override fun isBasicBadge(): Boolean {
            return true
        }

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(
                Intent(
                    context,
                    DifficultySelectionActivity::class.java
                )
            )
            return true
        }

        override fun defaultOrdering(): Int = 10

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_10_title)

        override fun icon(): Int = R.drawable.badge_10

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_10_desc)

        override fun achievementId(): String = ""

    },

    BADGE_11(11) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // The threshold is 5, the highest in the capture-based group, so a value of 5 or more
            // satisfies all four of those badges at once.
            return computationData.maxBeadsCapturedInMoveByPlayer >= 5
        }

        override suspend fun progress(computationData: BadgeComputationData): Double = 0.toDouble()

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        override fun isBasicBadge(): Boolean {
            return false
        }

        override fun canShowBadgeProgress(): Boolean {
            return false
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(
                Intent(
                    context,
                    DifficultySelectionActivity::class.java
                )
            )
            return true
        }

        override fun defaultOrdering(): Int = 11

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_11_title)

        override fun icon(): Int = R.drawable.badge_11

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_11_desc)

        override fun achievementId(): String = ""

    },

    BADGE_12(12) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // Requires a value of 5 or more; for example, 4 stays locked.
            return computationData.consecutiveDaysWhilePlaying >= 5
        }

        override suspend fun progress(computationData: BadgeComputationData): Double {
            computationData as BadgeComputationDataImpl
            // Dividing by 5.0 makes this floating-point division: 3 days gives 3 / 5.0 = 0.6,
            // whereas Int division by 5 would give 0. Values past the threshold give results above
            // 1.0, e.g. 7 days gives 1.4.
            return computationData.consecutiveDaysWhilePlaying / 5.0
        }

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        override fun isBasicBadge(): Boolean {
            return false
        }

        // Returns true for every constant whose progress computes a ratio, and false for every
        // constant whose progress returns a fixed 0.0.
        override fun canShowBadgeProgress(): Boolean {
            return true
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(
                Intent(
                    context,
                    DifficultySelectionActivity::class.java
                )
            )
            return true
        }

        override fun defaultOrdering(): Int = 12

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_12_title)

        override fun icon(): Int = R.drawable.badge_12

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_12_desc)

        override fun achievementId(): String =
            ""

    },

    BADGE_13(13) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // Uses the same counter as BADGE_2 but with a target of 20, so the two badges unlock
            // at 1 and 20 games respectively.
            return computationData.bead12ComputerPlayCount >= 20
        }

        override suspend fun progress(computationData: BadgeComputationData): Double {
            computationData as BadgeComputationDataImpl
            // With 5 games this gives 5 / 20.0 = 0.25; progress reaches 1.0 at exactly the count
            // where canUnlock turns true.
            return computationData.bead12ComputerPlayCount / 20.0
        }

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.BEAD12_PLAY_WITH_COMPUTER

        override fun isBasicBadge(): Boolean {
            return false
        }

        override fun canShowBadgeProgress(): Boolean {
            return true
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_12)
            context.startActivity(
                Intent(
                    context,
                    DifficultySelectionActivity::class.java
                )
            )
            return true
        }

        override fun defaultOrdering(): Int = 13

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_13_title)

        override fun icon(): Int = R.drawable.badge_13

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_13_desc)

        override fun achievementId(): String =
            ""

    },

    BADGE_15(15) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // bead12ComputerWinCount backs BADGE_3 (> 0), this badge (>= 20) and BADGE_16 (>= 50).
            return computationData.bead12ComputerWinCount >= 20
        }

        override suspend fun progress(computationData: BadgeComputationData): Double {
            computationData as BadgeComputationDataImpl
            // With 10 wins this reports 10 / 20.0 = 0.5 here and 10 / 50.0 = 0.2 for BADGE_16.
            return computationData.bead12ComputerWinCount / 20.0
        }

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.BEAD12_PLAY_WITH_COMPUTER

        override fun isBasicBadge(): Boolean {
            return false
        }

        override fun canShowBadgeProgress(): Boolean {
            return true
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_12)
            context.startActivity(
                Intent(
                    context,
                    DifficultySelectionActivity::class.java
                )
            )
            return true
        }

        override fun defaultOrdering(): Int = 15

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_15_title)

        override fun icon(): Int = R.drawable.badge_15

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_15_desc)

        override fun achievementId(): String =
            ""

    },

    BADGE_16(16) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            return computationData.bead12ComputerWinCount >= 50
        }

        override suspend fun progress(computationData: BadgeComputationData): Double {
            computationData as BadgeComputationDataImpl
            // Target of 50: 49 wins report 0.98 and the badge stays locked, because canUnlock
            // needs at least 50.
            return computationData.bead12ComputerWinCount / 50.0
        }

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.BEAD12_PLAY_WITH_COMPUTER

        override fun isBasicBadge(): Boolean {
            return false
        }

        override fun canShowBadgeProgress(): Boolean {
            return true
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_12)
            context.startActivity(
                Intent(
                    context,
                    DifficultySelectionActivity::class.java
                )
            )
            return true
        }

        override fun defaultOrdering(): Int = 16

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_16_title)

        override fun icon(): Int = R.drawable.badge_16

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_16_desc)

        override fun achievementId(): String =
            ""

    },

    BADGE_17(17) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // Unlocks when consecutiveWinCount reaches 5.
            return computationData.consecutiveWinCount >= 5
        }

        override suspend fun progress(computationData: BadgeComputationData): Double {
            computationData as BadgeComputationDataImpl
            // A streak of 2 reports 2 / 5.0 = 0.4.
            return computationData.consecutiveWinCount / 5.0
        }

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        override fun isBasicBadge(): Boolean {
            return false
        }

        override fun canShowBadgeProgress(): Boolean {
            return true
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            // This general badge opens the BEAD_12 variant, while the other general badges with a
            // launch flow (5, 6, 9, 10, 11, 12, 23, 24) select BEAD_16.
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_12)
            context.startActivity(
                Intent(
                    context,
                    DifficultySelectionActivity::class.java
                )
            )
            return true
        }

        override fun defaultOrdering(): Int = 17

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_17_title)

        override fun icon(): Int = R.drawable.badge_17

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_17_desc)

        override fun achievementId(): String =
            ""

    },

    BADGE_18(18) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // Unlocks at 3 consecutive online wins.
            return computationData.consecutiveOnlineModeWinCount >= 3
        }

        override suspend fun progress(computationData: BadgeComputationData): Double {
            computationData as BadgeComputationDataImpl
            // With 1 win this gives 1 / 3.0 ≈ 0.333, and with 2 wins ≈ 0.667.
            return computationData.consecutiveOnlineModeWinCount / 3.0
        }

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.PLAY_ONLINE

        override fun isBasicBadge(): Boolean {
            return false
        }

        override fun canShowBadgeProgress(): Boolean {
            return true
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            return false
        }

        override fun defaultOrdering(): Int = 18

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_18_title)

        override fun icon(): Int = R.drawable.badge_18

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_18_desc)

        override fun achievementId(): String =
            ""

    },

    BADGE_20(20) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // Seven-day target on consecutiveDaysWhilePlayingOnline, kept separate from the
            // five-day counter used by BADGE_12.
            return computationData.consecutiveDaysWhilePlayingOnline >= 7
        }

        override suspend fun progress(computationData: BadgeComputationData): Double {
            computationData as BadgeComputationDataImpl
            // With 3 days this gives 3 / 7.0 ≈ 0.43.
            return computationData.consecutiveDaysWhilePlayingOnline / 7.0
        }

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.PLAY_ONLINE

        override fun isBasicBadge(): Boolean {
            return true
        }

        override fun canShowBadgeProgress(): Boolean {
            return true
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            return false
        }

        override fun defaultOrdering(): Int = 20

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_20_title)

        override fun icon(): Int = R.drawable.badge_20

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_20_desc)

        override fun achievementId(): String =
            ""

    },

    BADGE_21(21) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // Counts games played online rather than wins, against a target of 20.
            return computationData.onlineModePlayCount >= 20
        }

        override suspend fun progress(computationData: BadgeComputationData): Double {
            computationData as BadgeComputationDataImpl
            // With 15 games this gives 15 / 20.0 = 0.75.
            return computationData.onlineModePlayCount / 20.0
        }

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.PLAY_ONLINE

        override fun isBasicBadge(): Boolean {
            return true
        }

        override fun canShowBadgeProgress(): Boolean {
            return true
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            return false
        }

        override fun defaultOrdering(): Int = 21

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_21_title)

        override fun icon(): Int = 2131165433

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_21_desc)

        override fun achievementId(): String =
            ""

    },

    BADGE_22(22) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // Uses the same counter as BADGE_4 with a target of 20, so reaching 20 wins satisfies
            // both badges.
            return computationData.onlineModeWinCount >= 20
        }

        override suspend fun progress(computationData: BadgeComputationData): Double {
            computationData as BadgeComputationDataImpl
            return computationData.onlineModeWinCount / 20.0
        }

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.PLAY_ONLINE

        override fun isBasicBadge(): Boolean {
            return true
        }

        override fun canShowBadgeProgress(): Boolean {
            return true
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            return false
        }

        override fun defaultOrdering(): Int = 22

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_22_title)

        override fun icon(): Int = 2131165449

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_22_desc)

        override fun achievementId(): String =
            ""

    },

    BADGE_23(23) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // Reads totalGameWinCount with a threshold of 50, and its launch flow below selects
            // BEAD_16.
            return computationData.totalGameWinCount >= 50
        }

        override suspend fun progress(computationData: BadgeComputationData): Double {
            computationData as BadgeComputationDataImpl
            // With 25 wins this gives 25 / 50.0 = 0.5.
            return computationData.totalGameWinCount / 50.0
        }

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        override fun isBasicBadge(): Boolean {
            return true
        }

        override fun canShowBadgeProgress(): Boolean {
            return true
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(
                Intent(
                    context,
                    DifficultySelectionActivity::class.java
                )
            )
            return true
        }

        override fun defaultOrdering(): Int = 23

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_23_title)

        override fun icon(): Int = 2131165450

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_23_desc)

        override fun achievementId(): String =
            ""

    },

    BADGE_24(24) {
        override suspend fun steps(computationData: BadgeComputationData): Int = 0

        override suspend fun canUnlock(computationData: BadgeComputationData): Boolean {
            computationData as BadgeComputationDataImpl
            // A target of 100, the largest threshold in this enum.
            return computationData.totalGamePlayCount >= 100
        }

        override suspend fun progress(computationData: BadgeComputationData): Double {
            computationData as BadgeComputationDataImpl
            // With 37 games this gives 37 / 100.0 = 0.37.
            return computationData.totalGamePlayCount / 100.0
        }

        override fun badgeCategory(): BadgeCategory = BadgeCategoryImpl.GENERAL_ACHIEVEMENTS

        override fun isBasicBadge(): Boolean {
            return true
        }

        override fun canShowBadgeProgress(): Boolean {
            return true
        }

        override fun startGameToUnlock(
            context: Context,
            computationData: BadgeComputationData
        ): Boolean {
            GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
            context.startActivity(
                Intent(
                    context,
                    DifficultySelectionActivity::class.java
                )
            )
            return true
        }

        override fun defaultOrdering(): Int = 24

        override fun title(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_24_title)

        override fun icon(): Int = 2131165438

        override fun description(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.badge_24_desc)

        override fun achievementId(): String =
            ""

    };

    /**
     * Declared here without override, so it is not part of Badge and can only be reached through a
     * BadgeImpl reference.
     */
    abstract fun isBasicBadge(): Boolean
    /**
     * Every constant shares BadgeType.OTHERS, because no entry overrides this method.
     */
    override fun badgeType(): BadgeType = BadgeType.OTHERS
    /**
     * Returns the constructor id, which is also the key used by the companion map.
     */
    override fun id(): Int = id

    companion object {
        /**
         * Keyed by id, so if two constants ever shared an id, only one of them would remain in the
         * map.
         */
        private val badges = HashMap<Int, BadgeImpl>()

        init {
            // entries lists the constants in declaration order, so on a duplicate id the later
            // declaration would overwrite the earlier one.
            entries.forEach {
                badges[it.id] = it
            }
        }

        /**
         * Overloads the enum's String-based valueOf with an Int key. The !! throws
         * NullPointerException for any id that has no constant, e.g. 1, 7 or 19.
         */
        fun valueOf(id: Int): BadgeImpl = badges[id]!!
    }
}

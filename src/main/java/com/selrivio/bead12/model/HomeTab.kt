/*
 * Defines the home-screen entries, each with a numeric id, an icon and a localized title, and
 * builds the default list of entries to show. A companion map built once from all constants lets
 * valueOf turn a stored id back into its entry. defaultOrder checks whether two other packages can
 * be launched, reports each one found to analytics and reads the app-open count from shared
 * preferences. From these it picks one of three lists, which differ only in whether CHESS, GOAT or
 * neither comes before MORE_GAMES.
 */
package com.selrivio.bead12.model

import android.content.Context
import android.util.Log
import com.selrivio.bead12.R
import unnamed.Analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import unnamed.PreferenceStore

enum class HomeTab(private val id: Int) {
    SINGLE_PLAYER(1) {
        override fun icon() = R.drawable.ai_game

        override fun title(context: Context): String {
            return context.resources.getString(R.string.play_with_computer)
        }
    },

    MULTI_PLAYER(2) {
        override fun icon() = R.drawable.ic_multi_game

        override fun title(context: Context): String {
            return context.resources.getString(R.string.multiplayer)
        }
    },

    ONLINE(3) {
        override fun icon() = R.drawable.online_game

        override fun title(context: Context): String {
            return context.resources.getString(R.string.play_online)
        }
    },

    PLAY_WITH_FRIENDS(4) {
        override fun icon() = R.drawable.group_icon

        override fun title(context: Context): String {
            return context.resources.getString(R.string.play_with_friends)
        }
    },

    MORE_GAMES(5) {
        override fun icon() = R.drawable.ic_more_games

        override fun title(context: Context): String {
            return context.resources.getString(R.string.more_game)
        }
    },

    GOAT(6) {
        override fun icon() = R.drawable.goat_game

        override fun title(context: Context): String {
            return context.resources.getString(R.string.goat_game)
        }
    },


    QUREKA(7) {
        override fun icon() = R.drawable.lab_school

        override fun title(context: Context): String {
            return context.resources.getString(R.string.qureka)
        }
    },

    SAVED_GAMES(8) {
        override fun icon() = R.drawable.lab_school

        override fun title(context: Context): String {
            return context.resources.getString(R.string.saved_games_title)
        }
    },

    CHESS(9) {
        override fun icon() = R.drawable.chess

        override fun title(context: Context): String {
            return context.resources.getString(R.string.chess_game)
        }
    };

    fun id(): Int {
        return id
    }

    abstract fun icon(): Int

    abstract fun title(context: Context): String

    companion object {
        /**
         * Maps id to constant; the ids 1 to 9 are all distinct, so no entry overwrites another.
         */
        private val tabs = HashMap<Int, HomeTab>()

        /**
         * values() is ready here because enum constants are created before the companion is
         * initialized.
         */
        init {
            for (tab in values()) {
                tabs[tab.id] = tab
            }
        }

        fun defaultOrder(context: Context): List<HomeTab> {
            // A package counts as installed only when it has a launch intent.
            val tigerPackageInstalled = context.packageManager
                .getLaunchIntentForPackage("com.selrivio.tigerandgoats") != null
            val chessPackageInstalled = context.packageManager
                .getLaunchIntentForPackage("com.selrivio.chess") != null

            // If the read fails, the error is recorded and logged and the count falls back to 0.
            // Zero is even, so the failure alone never selects the odd-count branch.
            val appOpenCount = try {
                context.getSharedPreferences("pref_table", Context.MODE_PRIVATE)
                    .getInt("PREF_APP_OPEN_COUNT", 0)
            } catch (e: Exception) {
                val tag = PreferenceStore::class.java.simpleName
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e(tag, "", e)
                0
            }

            if (tigerPackageInstalled) {
                Analytics.trackEvent(
                    "GOATInstalled",
                    "GOATInstalled",
                    "GOATInstalled",
                    "GOATInstalled"
                )
            }
            if (chessPackageInstalled) {
                Analytics.trackEvent(
                    "ChessInstalled",
                    "ChessInstalled",
                    "ChessInstalled",
                    "ChessInstalled"
                )
            }
            // && binds tighter than ||, so this reads (odd count && no chess) || tiger installed.
            // Count 3 with neither app installed gives the CHESS list, and count 4 gives the GOAT
            // list. With chess but not tiger installed, the GOAT list is always returned.
            return if (appOpenCount % 2 != 0 && !chessPackageInstalled || tigerPackageInstalled) {
                if (!chessPackageInstalled) {
                    listOf(
                        SINGLE_PLAYER, MULTI_PLAYER, ONLINE,
                        PLAY_WITH_FRIENDS, SAVED_GAMES, CHESS, MORE_GAMES
                    )
                } else {
                    // Reached only when both packages are installed, so neither CHESS nor GOAT is
                    // offered.
                    listOf(
                        SINGLE_PLAYER, MULTI_PLAYER, ONLINE,
                        PLAY_WITH_FRIENDS, SAVED_GAMES, MORE_GAMES
                    )
                }
            } else {
                listOf(
                    SINGLE_PLAYER, MULTI_PLAYER, ONLINE,
                    PLAY_WITH_FRIENDS, SAVED_GAMES, GOAT, MORE_GAMES
                )
            }
        }

        /**
         * The !! throws NullPointerException for any id outside 1 to 9.
         */
        fun valueOf(id: Int): HomeTab {
            return tabs[id]!!
        }
    }
}

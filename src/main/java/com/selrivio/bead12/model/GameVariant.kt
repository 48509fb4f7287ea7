/*
 * Defines the two board variants and keeps each variant's player statistics, settings and paused
 * games. A companion map finds a variant by its numeric id. gameVariants reads a remote-config
 * JSON list of ids for a game mode and falls back to the client's default variant when that list
 * yields nothing. Instance methods build preference keys: BEAD_16 uses the bare key names, while
 * other variants append their key string, plus an underscore and the difficulty for per-difficulty
 * counters. Paused games live in the paused_game table under an id built from mode, variant and
 * the current single-player difficulty, so that difficulty has to match when saving, loading and
 * deleting.
 */
package com.selrivio.bead12.model

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.selrivio.bead12.R
import com.selrivio.bead12.common.remoteconfig.LocalPlayVariantsToken
import com.selrivio.bead12.common.remoteconfig.OnlineVariantsToken
import com.selrivio.bead12.common.remoteconfig.PlayWithFriendsVariantsToken

import java.util.HashMap
import java.util.LinkedList

import com.selrivio.SelriVioSDK
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import unnamed.PreferenceStore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import unnamed.SavedGameDao

/**
 * The numeric id is what gets written to preferences and to the paused_game table, and it is the
 * only thing valueOf(Int) matches on, so existing ids must stay unchanged for stored data to
 * resolve.
 */
enum class GameVariant(private val id: Int, private val key: String) {

    /**
     * BEAD_12 carries id -1 and is the fallback returned by selectedGameVariant when no variant
     * has been stored yet.
     */
    BEAD_12(-1, "_bead_12") {
        override fun displayName(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.bead_12)
        override fun icon(): Int {
            return R.drawable.t1_bead12_icon
        }
    },
    BEAD_16(2, "_bead_16") {
        override fun displayName(): String = SelriVioSDK.getInstance().getAppContext().getString(R.string.bead_16)
        override fun icon(): Int {
            return R.drawable.t1_icon_large
        }
    };

    companion object {
        /**
         * Filled once from values() in the init block below; any id not listed by an enum constant
         * has no entry, so lookups for it yield null.
         */
        private val variants: HashMap<Int, GameVariant> = HashMap()

        init {
            for (variant in values()) {
                variants[variant.id] = variant
            }
        }

        /**
         * Mode 4 reads play_with_friends_variants_v2, mode 5 reads online_variants_v2, and every
         * other mode reads play_local_variants_v2. Each branch keeps remote order, skips ids with
         * no matching variant and keeps duplicates. For example, "[2, 7, -1]" gives [BEAD_16,
         * BEAD_12]. When the value is empty or no id matches, the client's default variant is
         * added alone, and the !! throws if that default id is not in the map.
         */
        fun gameVariants(gameMode: Int): LinkedList<GameVariant> {
            when (gameMode) {
                // play with friends
                4 -> {
                    val value =
                        FirebaseRemoteConfig.getInstance().getValue("play_with_friends_variants_v2")
                            .asString()
                    val list = LinkedList<GameVariant>()
                    if (value.isNotEmpty()) {
                        // Gson yields the JSON numbers as Number, so toInt below truncates any
                        // fraction before the map lookup, and 2.0 resolves to BEAD_16.
                        val variantIds: List<Number> = Gson().fromJson<List<Number>>(
                            value,
                            PlayWithFriendsVariantsToken().type
                        )
                        if (variantIds.isNotEmpty()) {
                            for (id in variantIds) {
                                val variant = valueOf(id.toInt())
                                variant?.let {
                                    list.add(variant)
                                }
                            }
                        }
                    }
                    // The list is never null here, so this check is simply an emptiness test that
                    // triggers the single-entry fallback.
                    if (list.isNullOrEmpty()) {
                        list.add(valueOf(SelriVioSDK.getInstance().getClient().defaultGameVariant())!!)
                    }
                    return list
                }
                // online
                5 -> {
                    val value =
                        FirebaseRemoteConfig.getInstance().getValue("online_variants_v2")
                            .asString()
                    val list = LinkedList<GameVariant>()
                    if (value.isNotEmpty()) {
                        val variantIds: List<Number> = Gson().fromJson<List<Number>>(
                            value,
                            OnlineVariantsToken().type
                        )
                        if (variantIds.isNotEmpty()) {
                            for (id in variantIds) {
                                val variant = valueOf(id.toInt())
                                variant?.let {
                                    list.add(variant)
                                }
                            }
                        }
                    }
                    if (list.isNullOrEmpty()) {
                        list.add(valueOf(SelriVioSDK.getInstance().getClient().defaultGameVariant())!!)
                    }
                    return list
                }
                else -> {
                    val value =
                        FirebaseRemoteConfig.getInstance().getValue("play_local_variants_v2")
                            .asString()
                    val list = LinkedList<GameVariant>()
                    if (value.isNotEmpty()) {
                        val variantIds: List<Number> = Gson().fromJson<List<Number>>(
                            value,
                            LocalPlayVariantsToken().type
                        )
                        if (variantIds.isNotEmpty()) {
                            for (id in variantIds) {
                                val variant = valueOf(id.toInt())
                                variant?.let {
                                    list.add(variant)
                                }
                            }
                        }
                    }
                    if (list.isNullOrEmpty()) {
                        list.add(valueOf(SelriVioSDK.getInstance().getClient().defaultGameVariant())!!)
                    }
                    return list
                }
            }
        }

        /**
         * Adds both variants' local multiplayer counters, each read from its own preference key.
         */
        fun getLocalMultiPlayerGamesPlayed(context: Context): Int {
            return BEAD_16.getLocalMultiPlayerPlayedCount(context) + BEAD_12.getLocalMultiPlayerPlayedCount(
                context
            )
        }

        /**
         * Each variant's total covers only difficulties 1 to 3, so draws recorded at any other
         * level are left out of this sum.
         */
        fun getTotalComputerGameDrawCount(context: Context): Int {
            return BEAD_16.totalDrawCount(context) + BEAD_12.totalDrawCount(context)
        }

        fun getTotalComputerGameLoseCount(context: Context): Int {
            return BEAD_16.totalLoseCount(context) + BEAD_12.totalLoseCount(context)
        }

        fun getTotalComputerGamesWinCount(context: Context): Int {
            return BEAD_16.totalWinCount(context) + BEAD_12.totalWinCount(context)
        }

        /**
         * Reads the stored id with BEAD_12's id as the default. The !! throws if the stored id
         * matches no variant.
         */
        fun selectedGameVariant(): GameVariant =
            valueOf(
                PreferenceStore.getInt(
                    SelriVioSDK.getInstance().getAppContext().applicationContext,
                    "PREF_GAME_VARIANT",
                    BEAD_12.id()
                )
            )!!

        /**
         * Stores only the id, which is what selectedGameVariant reads back and resolves through
         * the companion map.
         */
        fun setSelectedGameVariant(gameVariant: GameVariant) {
            PreferenceStore.setInt(
                SelriVioSDK.getInstance().getAppContext(),
                "PREF_GAME_VARIANT",
                gameVariant.id()
            )
        }

        /**
         * Sums wins, draws and losses across both variants and difficulties 1 to 3. For example, 4
         * wins, 1 draw and 2 losses give 7.
         */
        fun totalComputerGamesCount(context: Context): Int {
            return getTotalComputerGamesWinCount(context) + getTotalComputerGameDrawCount(context) +
                    getTotalComputerGameLoseCount(context)
        }

        /**
         * Takes an Int and so sits beside the enum's generated valueOf(String). It returns null
         * instead of throwing when the id is unknown.
         */
        fun valueOf(id: Int): GameVariant? {
            return variants[id]
        }
    }

    abstract fun displayName(): String

    abstract fun icon(): Int

    /**
     * The row id depends on the difficulty at call time, so if the difficulty changed after
     * saving, a different id is targeted and the saved row stays. The let block adds nothing
     * beyond calling SavedGameDao directly.
     */
    fun deletePausedGame(gameMode: Int) {
        val gameId = PausedGame.gameId(gameMode, this, singlePlayerDifficulty())
        SavedGameDao.let {
            SavedGameDao.databaseHelper().writableDatabase
                .execSQL("DELETE FROM paused_game WHERE id = ?", arrayOf(gameId))
        }
    }

    /**
     * Returns 0 when no best time has been stored for this variant.
     */
    fun getBestWinInSeconds(context: Context): Long {
        if (this == BEAD_16) {
            return PreferenceStore.getLong(
                context,
                "PREF_SP_WIN_IN_SECONDS",
                0
            )
        }
        return PreferenceStore.getLong(
            context,
            "PREF_SP_WIN_IN_SECONDS" + key,
            0
        )
    }

    fun getLocalMultiPlayerPlayedCount(context: Context): Int {
        if (this == BEAD_16) {
            return PreferenceStore.getInt(
                context,
                "PREF_LOCAL_MULTIPLAYER_PLAYED_COUNT",
                0
            )
        }
        return PreferenceStore.getInt(
            context,
            "PREF_LOCAL_MULTIPLAYER_PLAYED_COUNT" + key,
            0
        )
    }

    /**
     * The resulting key for BEAD_16 at difficulty 2 is PREF_SINGLE_PLAYER_DRAW_COUNT2, while
     * BEAD_12 gives PREF_SINGLE_PLAYER_DRAW_COUNT_bead_12_2. Inside the BEAD_16 branch the local
     * val key hides the enum's key property.
     */
    fun getPlayerDrawCount(context: Context, difficultyLevel: Int): Int {
        if (this == BEAD_16) {
            val key: String = "PREF_SINGLE_PLAYER_DRAW_COUNT" + difficultyLevel
            return PreferenceStore.getInt(
                context,
                key,
                0
            )
        }
        return PreferenceStore.getInt(
            context, "PREF_SINGLE_PLAYER_DRAW_COUNT" + key + "_" + difficultyLevel, 0
        )
    }

    fun getPlayerLoseCount(context: Context, difficultyLevel: Int): Int {
        if (this == BEAD_16) {
            val key: String = "PREF_SINGLE_PLAYER_LOSE_COUNT" + difficultyLevel
            return PreferenceStore.getInt(
                context,
                key,
                0
            )
        }
        return PreferenceStore.getInt(
            context, "PREF_SINGLE_PLAYER_LOSE_COUNT" + key + "_" + difficultyLevel, 0
        )
    }

    fun getPlayerWinCount(context: Context, difficultyLevel: Int): Int {
        if (this == BEAD_16) {
            val key: String = "PREF_SINGLE_PLAYER_WIN_COUNT" + difficultyLevel
            return PreferenceStore.getInt(
                context,
                key,
                0
            )
        }
        return PreferenceStore.getInt(
            context, "PREF_SINGLE_PLAYER_WIN_COUNT" + key + "_" + difficultyLevel, 0
        )
    }

    fun id(): Int {
        return id
    }

    /**
     * Reads the current streak at the stored difficulty and writes it back incremented under the
     * same key. The read and the write are separate preference calls.
     */
    fun increaseConsecutiveWinCount(context: Context) {
        val difficultyLevel: Int = singlePlayerDifficulty()

        if (this == BEAD_16) {
            val key: String = "PREF_SP_CON_WIN_COUNT" + difficultyLevel
            PreferenceStore.setInt(
                context, key,
                (consecutiveWinCount(context, difficultyLevel) + 1)
            )
            return
        }
        // Named key1 so the variant's own key property can still be used in the concatenation.
        val key1: String = "PREF_SP_CON_WIN_COUNT" + key + "_" + difficultyLevel
        PreferenceStore.setInt(
            context, key1,
            (consecutiveWinCount(context, difficultyLevel) + 1)
        )
    }

    /**
     * Adds the streaks for difficulties 1, 2 and 3 only; other levels are not included.
     */
    fun consecutiveWinCount(context: Context): Int {
        return consecutiveWinCount(context, 1) + consecutiveWinCount(context, 2) +
                consecutiveWinCount(context, 3)

    }

    /**
     * Writes one more than the value getLocalMultiPlayerPlayedCount reads, and both use the same
     * key for a given variant.
     */
    fun increaseLocalMultiPlayerPlayedCount(context: Context) {
        if (this == BEAD_16) {
            PreferenceStore.setInt(
                context,
                "PREF_LOCAL_MULTIPLAYER_PLAYED_COUNT",
                (getLocalMultiPlayerPlayedCount(context) + 1)
            )
            return
        }
        PreferenceStore.setInt(
            context, "PREF_LOCAL_MULTIPLAYER_PLAYED_COUNT" + key,
            (getLocalMultiPlayerPlayedCount(context) + 1)
        )
    }

    /**
     * The private one-argument getPlayerDrawCount reads at singlePlayerDifficulty(), which is the
     * same difficulty used to build the key written here, so read and write hit one entry.
     */
    fun increasePlayerDrawCount(context: Context) {
        if (this == BEAD_16) {
            val key: String = "PREF_SINGLE_PLAYER_DRAW_COUNT" + singlePlayerDifficulty()
            PreferenceStore.setInt(
                context, key,
                (getPlayerDrawCount(context) + 1)
            )
            return
        }
        val key1: String = "PREF_SINGLE_PLAYER_DRAW_COUNT" + key + "_" + singlePlayerDifficulty()
        PreferenceStore.setInt(
            context, key1,
            (getPlayerDrawCount(context) + 1)
        )
    }

    /**
     * Uses the same read-then-write pattern as increasePlayerDrawCount, on the lose counter key
     * for the current difficulty.
     */
    fun increasePlayerLoseCount(context: Context) {
        if (this == BEAD_16) {
            val key: String = "PREF_SINGLE_PLAYER_LOSE_COUNT" + singlePlayerDifficulty()
            PreferenceStore.setInt(
                context, key,
                (getPlayerLoseCount(context) + 1)
            )
            return
        }
        val key1: String = "PREF_SINGLE_PLAYER_LOSE_COUNT" + key + "_" + singlePlayerDifficulty()
        PreferenceStore.setInt(
            context, key1,
            (getPlayerLoseCount(context) + 1)
        )
    }

    /**
     * Uses the same read-then-write pattern as increasePlayerDrawCount, on the win counter key for
     * the current difficulty.
     */
    fun increasePlayerWinCount(context: Context) {
        if (this == BEAD_16) {
            val key: String = "PREF_SINGLE_PLAYER_WIN_COUNT" + singlePlayerDifficulty()
            PreferenceStore.setInt(
                context, key,
                (getPlayerWinCount(context) + 1)
            )
            return
        }
        val key1: String = "PREF_SINGLE_PLAYER_WIN_COUNT" + key + "_" + singlePlayerDifficulty()
        PreferenceStore.setInt(
            context, key1,
            (getPlayerWinCount(context) + 1)
        )
    }

    /**
     * A row whose moveHistory is empty counts as no paused game, so a game saved before any move
     * is not offered for resuming.
     */
    fun isPausedGame(gameMode: Int): Boolean {
        val gameId = PausedGame.gameId(gameMode, this, singlePlayerDifficulty())
        val pausedGame = SavedGameDao.load(gameId)
        return pausedGame != null && pausedGame.gameData.moveHistory.isNotEmpty()
    }

    fun key(): String {
        return key
    }

    /**
     * Unlike isPausedGame, this returns the row even when it holds no moves.
     */
    fun pausedGame(gameMode: Int): PausedGame? {
        val gameId = PausedGame.gameId(gameMode, this, singlePlayerDifficulty())
        return SavedGameDao.load(gameId)
    }

    /**
     * Sets the streak for the current difficulty to 0 and leaves the other difficulties unchanged.
     */
    fun resetConsecutiveWinCount(context: Context) {
        val difficultyLevel: Int = singlePlayerDifficulty()

        if (this == BEAD_16) {
            val key: String = "PREF_SP_CON_WIN_COUNT" + difficultyLevel
            return PreferenceStore.setInt(
                context, key,
                0
            )
        }
        val key1: String = "PREF_SP_CON_WIN_COUNT" + key + "_" + difficultyLevel
        PreferenceStore.setInt(
            context, key1,
            0
        )
    }

    /**
     * The timestamp comes from SelriVioSDK's serverTime, not from the device clock.
     */
    fun savePausedGame(gameMode: Int, gameData: GameData) {
        val gameId = PausedGame.gameId(gameMode, this, singlePlayerDifficulty())
        val savedTime = SelriVioSDK.getInstance().serverTime()
        val pausedGame = PausedGame(
            gameId,
            this,
            gameMode,
            gameData,
            savedTime
        )

        SavedGameDao.let {
            val writableDatabase: SQLiteDatabase =
                SavedGameDao.databaseHelper().writableDatabase
            try {
                val cv = ContentValues()
                cv.put("id", pausedGame.gameId)
                cv.put("game_variant", pausedGame.gameVariant.id())
                cv.put("game_mode", pausedGame.gameMode)
                cv.put("game_data", Gson().toJson(pausedGame.gameData))
                cv.put("creation_time", pausedGame.savedTime)
                // CONFLICT_REPLACE overwrites any earlier row with the same id, so each mode,
                // variant and difficulty keeps at most one paused game.
                writableDatabase.insertWithOnConflict(
                    "paused_game",
                    null,
                    cv,
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            } catch (e: Exception) {
                // Failures are recorded and logged but not rethrown, so callers cannot tell
                // whether the save succeeded.
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e(SavedGameDao::class.java.simpleName, "", e)
            }
        }
    }

    /**
     * Overwrites unconditionally; any comparison against the previous best has to happen before
     * calling.
     */
    fun setBestWinInSeconds(context: Context, playTime: Long) {
        if (this == BEAD_16) {
            return PreferenceStore.setLong(
                context, "PREF_SP_WIN_IN_SECONDS", playTime
            )
        }
        return PreferenceStore.setLong(
            context, "PREF_SP_WIN_IN_SECONDS" + key, playTime
        )
    }

    /**
     * Changing this also changes which stat keys and paused-game id later calls use, because those
     * read singlePlayerDifficulty at call time.
     */
    fun setSinglePlayerDifficulty(context: Context, difficultyLevel: Int) {
        if (this == BEAD_16) {
            return PreferenceStore.setInt(
                context,
                "PREF_SINGLE_PLAYER_DIFFICULTY_LEVEL",
                difficultyLevel
            )
        }
        return PreferenceStore.setInt(
            context, "PREF_SINGLE_PLAYER_DIFFICULTY_LEVEL" + key, difficultyLevel
        )
    }

    /**
     * Defaults to 1. It reads through the SDK's application context rather than a caller-supplied
     * context, which is why callers with no Context can use it.
     */
    fun singlePlayerDifficulty(): Int {
        if (this == BEAD_16) {
            return PreferenceStore.getInt(
                SelriVioSDK.getInstance().getAppContext().applicationContext,
                "PREF_SINGLE_PLAYER_DIFFICULTY_LEVEL", 1
            )
        }
        return PreferenceStore.getInt(
            SelriVioSDK.getInstance().getAppContext().applicationContext,
            "PREF_SINGLE_PLAYER_DIFFICULTY_LEVEL" + key, 1
        )
    }

    /**
     * Covers difficulties 1, 2 and 3 by summing three reads of the public per-difficulty getter.
     */
    fun totalDrawCount(context: Context): Int {
        return getPlayerDrawCount(context, 1) +
                getPlayerDrawCount(context, 2) +
                getPlayerDrawCount(context, 3)
    }

    fun totalLoseCount(context: Context): Int {
        return getPlayerLoseCount(context, 1) +
                getPlayerLoseCount(context, 2) +
                getPlayerLoseCount(context, 3)
    }

    fun totalWinCount(context: Context): Int {
        return getPlayerWinCount(context, 1) +
                getPlayerWinCount(context, 2) +
                getPlayerWinCount(context, 3)
    }

    /**
     * Backs both the public streak sum and increaseConsecutiveWinCount. It calls the
     * PreferenceStore getter without an explicit default.
     */
    private fun consecutiveWinCount(context: Context, difficultyLevel: Int): Int {
        if (this == BEAD_16) {
            return PreferenceStore.getInt(
                context,
                "PREF_SP_CON_WIN_COUNT" + difficultyLevel
            )
        }
        return PreferenceStore.getInt(
            context, "PREF_SP_CON_WIN_COUNT" + key + "_" + difficultyLevel
        )
    }


    /**
     * Private overloads that fix the difficulty to the stored setting, which the increase methods
     * use to read the value they are about to bump.
     */
    private fun getPlayerDrawCount(context: Context): Int {
        return getPlayerDrawCount(context, singlePlayerDifficulty())
    }

    private fun getPlayerLoseCount(context: Context): Int {
        return getPlayerLoseCount(context, singlePlayerDifficulty())
    }

    private fun getPlayerWinCount(context: Context): Int {
        return getPlayerWinCount(context, singlePlayerDifficulty())
    }
}

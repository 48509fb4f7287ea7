/*
 * Opens one SQLite database lazily through a shared helper, and reads or deletes rows in two
 * tables. Each row is turned back into a model by parsing its JSON columns with Gson. Every public
 * call catches its own exceptions, records them to Crashlytics and logs them, then returns null, a
 * possibly partial list, or nothing, so no database error reaches the caller. A row whose variant
 * number is unknown, or whose game JSON parses to null, is treated as absent.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.selrivio.bead12.model.GameData
import com.selrivio.bead12.model.GameVariant
import com.selrivio.bead12.model.PausedGame
import com.selrivio.bead12.model.SavedGame
import com.selrivio.sdk.entity.PlayerInfo

/**
 * The game's own SQLite store: finished games (table saved_game, written by
 * GameBoardBase.saveGame, listed by the saved games screen) and the one unfinished game kept per
 * mode, variant and level (table paused_game, written by GameVariant.savePausedGame). Game data and
 * opponent info are stored as JSON. Every query passes its values as arguments.
 */
object SavedGameDao {

    private const val DB_NAME = "bead12_games.db"
    /**
     * onUpgrade only re-runs onCreate. Its IF NOT EXISTS statements add any missing table and
     * leave existing tables and their rows as they are.
     */
    private const val DB_VERSION = 1
    private val TAG: String = SavedGameDao::class.java.simpleName

    /**
     * Volatile so that the unlocked first read in openHelper sees a helper fully built by another
     * thread.
     */
    @Volatile
    private var helper: SQLiteOpenHelper? = null

    private class Helper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            // SQLite assigns id, which becomes SavedGame.gameId; opponent_info is the only column
            // allowed to be NULL.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS saved_game (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, game_variant INTEGER NOT NULL, " +
                    "game_mode INTEGER NOT NULL, game_data TEXT NOT NULL, opponent_info TEXT, creation_time INTEGER NOT NULL)"
            )
            // id is a text primary key, so at most one paused row exists per id.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS paused_game (" +
                    "id TEXT PRIMARY KEY, game_variant INTEGER NOT NULL, game_mode INTEGER NOT NULL, " +
                    "game_data TEXT NOT NULL, creation_time INTEGER NOT NULL)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)
    }

    /** The open helper of the game database, created on first use with the application context. */
    @JvmStatic
    fun openHelper(): SQLiteOpenHelper =
        helper ?: synchronized(this) {
            // Checked again under the lock; otherwise two threads that both passed the first check
            // would each build a helper.
            helper ?: Helper(ApplicationContextProvider.appContext()).also { helper = it }
        }

    @JvmStatic
    fun databaseHelper(): SQLiteOpenHelper = openHelper()

    /** The paused game stored under [gameId] (see PausedGame.gameId), or null. */
    @JvmStatic
    fun load(gameId: String): PausedGame? {
        try {
            openHelper().readableDatabase.rawQuery(
                "SELECT game_variant, game_mode, game_data, creation_time FROM paused_game WHERE id = ?",
                arrayOf(gameId)
            ).use { c ->
                if (!c.moveToFirst()) return null
                // Columns follow the SELECT: 0 variant, 1 mode, 2 game JSON, 3 creation time. An
                // unknown variant number, or JSON that parses to null, gives null, the same as a
                // missing row.
                val variant = GameVariant.valueOf(c.getInt(0)) ?: return null
                val data = Gson().fromJson(c.getString(2), GameData::class.java) ?: return null
                return PausedGame(gameId, variant, c.getInt(1), data, c.getLong(3))
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e(TAG, "", e)
            return null
        }
    }

    /** Every finished game, newest first; SavedGame.gameId is the row id. */
    @JvmStatic
    fun savedGames(): List<SavedGame> {
        val games = ArrayList<SavedGame>()
        try {
            // Games with equal creation times are ordered by the larger row id first, that is, the
            // later insert.
            openHelper().readableDatabase.rawQuery(
                "SELECT id, title, game_variant, game_mode, game_data, opponent_info, creation_time " +
                    "FROM saved_game ORDER BY creation_time DESC, id DESC",
                null
            ).use { c ->
                while (c.moveToNext()) readSavedGame(c)?.let { games.add(it) }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e(TAG, "", e)
        }
        return games
    }

    /** The finished game stored in row [gameId], or null. */
    @JvmStatic
    fun savedGame(gameId: Int): SavedGame? {
        try {
            // The id is passed as a string argument; if no row matches, the result is null.
            openHelper().readableDatabase.rawQuery(
                "SELECT id, title, game_variant, game_mode, game_data, opponent_info, creation_time " +
                    "FROM saved_game WHERE id = ?",
                arrayOf(gameId.toString())
            ).use { c ->
                return if (c.moveToFirst()) readSavedGame(c) else null
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e(TAG, "", e)
            return null
        }
    }

    @JvmStatic
    fun deleteSavedGame(gameId: Int) {
        try {
            // Deleting an id that has no row changes nothing and raises no error.
            openHelper().writableDatabase.delete("saved_game", "id = ?", arrayOf(gameId.toString()))
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.e(TAG, "", e)
        }
    }

    /**
     * Relies on the column order shared by the SELECTs in savedGames and savedGame: 0 id, 1 title,
     * 2 variant, 3 mode, 4 game JSON, 5 opponent JSON, 6 creation time. SavedGame takes the time
     * before the opponent.
     */
    private fun readSavedGame(c: android.database.Cursor): SavedGame? {
        val gson = Gson()
        val variant = GameVariant.valueOf(c.getInt(2)) ?: return null
        val data = gson.fromJson(c.getString(4), GameData::class.java) ?: return null
        // A NULL opponent_info gives a null opponent without calling Gson.
        val opponent = if (c.isNull(5)) null else gson.fromJson(c.getString(5), PlayerInfo::class.java)
        return SavedGame(c.getInt(0), c.getString(1), variant, c.getInt(3), data, c.getLong(6), opponent)
    }
}

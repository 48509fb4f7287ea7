/*
 * Puts one SharedPreferences file behind static getters and setters. Every call goes through read
 * or write, so exceptions never leave this object. Writes use apply, so the in-memory values
 * change at once and a later read in the same process sees them, while saving to disk happens in
 * the background.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

/**
 * The game's own preferences, all in the private SharedPreferences file "pref_table". Missing
 * keys read as the default; a failing read is logged and gives the default, a failing write is
 * logged and dropped.
 */
object PreferenceStore {

    private const val TABLE = "pref_table"
    private const val KEY_BLOCKED_UIDS = "PREF_BLOCKED_UIDS"
    private val TAG: String = PreferenceStore::class.java.simpleName

    @JvmStatic
    @JvmOverloads
    fun getInt(context: Context, key: String, defaultValue: Int = 0): Int =
        read(defaultValue) { prefs(context).getInt(key, defaultValue) }

    @JvmStatic
    fun setInt(context: Context, key: String, value: Int) = write(context) { putInt(key, value) }

    /** Same as [setInt] with the value before the key, as the older call sites pass them. */
    @JvmStatic
    fun putInt(context: Context, value: Int, key: String) = setInt(context, key, value)

    @JvmStatic
    @JvmOverloads
    fun getLong(context: Context, key: String, defaultValue: Long = 0L): Long =
        read(defaultValue) { prefs(context).getLong(key, defaultValue) }

    @JvmStatic
    fun setLong(context: Context, key: String, value: Long) = write(context) { putLong(key, value) }

    @JvmStatic
    fun putLong(context: Context, key: String, value: Long) = setLong(context, key, value)

    /**
     * putFlag only ever writes true, and no call here clears a flag, so once a flag is set it
     * stays true.
     */
    @JvmStatic
    fun getBoolean(context: Context, key: String): Boolean =
        read(false) { prefs(context).getBoolean(key, false) }

    /** Stores true under [key]. */
    @JvmStatic
    fun putFlag(context: Context, key: String) = write(context) { putBoolean(key, true) }

    /** The uids whose chat the player blocked; stored as one comma-joined string. */
    @JvmStatic
    fun getBlockedUids(context: Context): MutableSet<String> {
        // The stored string is split on commas, trimmed and stripped of blank pieces. For example,
        // "a, b,,a" gives the ordered set a, b.
        val joined = read("") { prefs(context).getString(KEY_BLOCKED_UIDS, "") ?: "" }
        return joined.split(",").map { it.trim() }.filterTo(LinkedHashSet()) { it.isNotEmpty() }
    }

    @JvmStatic
    fun blockedUserIds(context: Context): Set<String> = getBlockedUids(context)

    /**
     * The caller passes the string already joined. A uid that itself contains a comma would split
     * into two entries on read.
     */
    @JvmStatic
    fun saveBlockedUids(context: Context, joinedUids: String) =
        write(context) { putString(KEY_BLOCKED_UIDS, joinedUids) }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(TABLE, Context.MODE_PRIVATE)

    /**
     * Because block is inlined, its exceptions are caught here; the error is logged and the
     * default returned.
     */
    private inline fun <T> read(defaultValue: T, block: () -> T): T = try {
        block()
    } catch (e: Exception) {
        Log.e(TAG, "", e)
        defaultValue
    }

    /**
     * Each write gets a fresh editor. If block throws, apply is never reached and nothing from
     * that write is stored.
     */
    private inline fun write(context: Context, block: SharedPreferences.Editor.() -> Unit) {
        try {
            val editor = prefs(context).edit()
            editor.block()
            editor.apply()
        } catch (e: Exception) {
            Log.e(TAG, "", e)
        }
    }
}

/*
 * Holds a fixed map of default Remote Config values and typed readers over it. The same map backs
 * both values and DEFAULTS. The getters never throw: a missing key or a value of the wrong type
 * falls back to zero or false.
 */
package unnamed

/**
 * The game's own Remote Config defaults (the SDKs add theirs in SelriVioApplication). Used for
 * setDefaultsAsync at start and as the fallback where a remote value is missing or not usable.
 * The values are this build's choice; the server may override each of them.
 */
object ConfigDefaults {

    /** In-app review thresholds, read by RemoteConfigHolder.inAppReviewConditions(). */
    const val IN_APP_REVIEW_CONDITIONS_KEY = "InAppReviewConditions"

    /**
     * Numbers are stored as Long and lists or objects as JSON strings, so each value keeps a
     * single type for getLong, getBoolean and getString.
     */
    @JvmField
    val values: Map<String, Any> = mapOf(
        // Moves without a capture after which a game is drawn (offline / online).
        "draw_move_count" to 40L,
        "draw_move_count_new" to 40L,
        // Online points: floor, cap, and the share of the opponent's points a win earns.
        "online_mode_min_points" to 10L,
        "online_mode_max_points" to 50L,
        "online_mode_percentage_opponent" to 5L,
        // Computer player: search depth per level, and the random-move settings of the easier
        // levels (read through AppSessionUtils by the move finder).
        "max_depth_easy_mode" to 1L,
        "max_depth_medium_mode" to 3L,
        "max_depth_hard_mode" to 5L,
        "random_move_factor_easy" to 10L,
        "random_move_val_easy" to 4L,
        "random_move_factor_medium" to 10L,
        "random_move_val_medium" to 2L,
        // Variants offered against the computer and for two players (ids of GameVariant).
        "play_local_variants_v2" to "[-1,2]",
        // Blocking an opponent's chat lasts beyond the current game.
        "persistent_block_enabled" to true,
        IN_APP_REVIEW_CONDITIONS_KEY to "{" +
            "\"tCGameWinPCutoffFinishedGames\":10,\"tCGameWinPCutoffWinGames\":5," +
            "\"tCGameWinP\":60,\"tCGameWinPSanity\":40," +
            "\"tOGameWinPCutoffFinishedGames\":10,\"tOGameWinPCutoffWinGames\":5," +
            "\"tOGameWinP\":55,\"tOGameWinPSanity\":40," +
            "\"sessionCount\":5,\"conDaysWhilePlayingGame\":3," +
            "\"shownDays\":30,\"notShownDays\":7}",
    )

    /** Same map, under the name some callers use. */
    @JvmField
    val DEFAULTS: Map<String, Any> = values

    /** The default as an int; 0 for an unknown or non-numeric key. */
    @JvmStatic
    fun getInt(key: String): Int = getLong(key).toInt()

    /**
     * Only numeric values convert. getLong("max_depth_hard_mode") gives 5, while a string such as
     * the variants list or a Boolean gives 0.
     */
    @JvmStatic
    fun getLong(key: String): Long = (values[key] as? Number)?.toLong() ?: 0L

    /**
     * Only a stored Boolean can give true.
     */
    @JvmStatic
    fun getBoolean(key: String): Boolean = values[key] as? Boolean ?: false

    /**
     * Any stored value is turned into text, so numbers come back as, for example, "40" and
     * Booleans as "true".
     */
    @JvmStatic
    fun getString(key: String): String = values[key]?.toString() ?: ""
}

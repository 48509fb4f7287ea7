/*
 * Owns the SDK's single SQLite database: one shared helper, rebuilt when the SDK's application
 * context object changes, that defines the leaderboard, score up-sync, recent player, match
 * result, badge, push topic and social tables. A fresh install gets every table at the current
 * schema from onCreate. An existing install runs onUpgrade, where each block tests the stored old
 * version, so one call applies every step from that version up to DB_VERSION in source order.
 * getInstance needs SelriVioSDK to hold an app context first, and the upgrade path also reads the
 * SDK client type and calls PlayerDao.
 */
package com.selrivio.sdk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.entity.Client;

/**
 * Constructing the helper does not touch the database file. SQLiteOpenHelper opens it on the first
 * getWritableDatabase or getReadableDatabase call, and runs onCreate or onUpgrade at that point.
 */
public class SDKDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The helper every caller shares. getInstance replaces it rather than updating it when the SDK
     * reports a different app context object.
     */
    private static volatile SDKDatabaseHelper instance;
    public static final String DATABASE_NAME = "sdkdb";
    /**
     * The version number stored in the database file. When the file holds a lower number, the
     * framework calls onUpgrade with that number as oldVersion. Raising this value therefore needs
     * a matching block in onUpgrade and the same table change in onCreate. A stored number above
     * this one goes to the default onDowngrade, which throws.
     */
    private static final int DB_VERSION = 24;

    /**
     * Kept only so getInstance can compare context identity. No other method reads it.
     */
    private final Context appContext;

    private SDKDatabaseHelper(Context context) {
        // The null argument selects the default cursor factory.
        super(context, DATABASE_NAME, null, DB_VERSION);
        appContext = context;
    }

    /**
     * Lazily builds the helper from the SDK's app context, so SelriVioSDK must already hold a
     * context before the first call. The field is volatile so the unlocked null check never sees a
     * half-built instance.
     */
    public static SDKDatabaseHelper getInstance() {
        // A new application (another context, as in a fresh process or a test) gets its own helper.
        Context context = SelriVioSDK.getInstance().getAppContext();
        // The comparison is by reference, so a distinct context object triggers a rebuild even if
        // it belongs to the same application. The unlocked first check lets the common path skip
        // the monitor.
        if (instance == null || instance.appContext != context) {
            synchronized (SDKDatabaseHelper.class) {
                // Checked again under the lock. Without it, two threads that both saw a missing or
                // stale instance would each build a helper, and the later one would overwrite the
                // earlier.
                if (instance == null || instance.appContext != context)
                    instance = new SDKDatabaseHelper(context);
            }
        }
        return instance;
    }

    /**
     * Creates or refreshes the shared helper without opening the database, so no table is created
     * or upgraded yet. A failure in the constructor propagates as an exception rather than
     * returning false.
     */
    public static boolean initialize() {
        getInstance();
        return instance != null;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Delegates unchanged. The first call on a helper triggers onCreate or onUpgrade inside a
        // framework transaction, which is committed only if the callback returns normally.
        return super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a database with no stored version and builds each table at the current
        // schema directly, so no upgrade step runs for it. For leader_board_data, ON CONFLICT
        // REPLACE on the UNIQUE clause makes SQLite delete the clashing row and insert the new
        // one. Writing an entry again for the same (user_id,id) pair therefore gives it a fresh
        // auto_id instead of failing.
        db.execSQL("CREATE TABLE leader_board_data(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id VARCHAR NOT NULL," +
                " user_id VARCHAR NOT NULL," +
                " score BIGINT," +
                " rank BIGINT DEFAULT 0," +
                " win_count INTEGER," +
                " draw_count INTEGER," +
                " lose_count INTEGER," +
                " last_sync_id BIGINT," +
                " last_modification_time BIGINT DEFAULT 0," +
                " UNIQUE (user_id,id) ON CONFLICT REPLACE);");

        // Unique on id alone, so queuing a second entry with the same id replaces the first,
        // leaving at most one pending score per id.
        db.execSQL("CREATE TABLE online_score_upsync(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id BIGINT ," +
                "game_variant INTEGER," +
                " score BIGINT," +
                " week_num INTEGER," +
                " week_year INTEGER," +
                " month INTEGER," +
                " month_year INTEGER," +
                " game_play_time INTEGER," +
                " opponent_uid VARCHAR NULL," +
                " game_result INTEGER," +
                " UNIQUE (id) ON CONFLICT REPLACE);");

        // One row per uid. A repeat insert replaces the whole row, so any column left out of that
        // insert falls back to NULL or its default rather than keeping the old value.
        db.execSQL("CREATE TABLE recent_players(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid VARCHAR NOT NULL," +
                " player_name VARCHAR NOT NULL," +
                " fcm_token TEXT NULL," +
                " img_url VARCHAR NULL," +
                " avatar_id VARCHAR NULL," +
                " score BIGINT," +
                " play_time INTEGER," +
                " sdk_version INTEGER," +
                " player_type INTEGER," +
                " w_cnt INTEGER," +
                " d_cnt INTEGER," +
                " l_cnt INTEGER," +
                " elo BIGINT," +
                " g_elo BIGINT," +
                " UNIQUE (uid) ON CONFLICT REPLACE);");

        // No UNIQUE clause, so every insert adds a row, even for the same opponent.
        db.execSQL("CREATE TABLE online_match_result(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "opponent_player_id VARCHAR NOT NULL," +
                " opponent_player_uid VARCHAR," +
                " opponent_img_url VARCHAR NOT NULL," +
                " player_score INTEGER," +
                " opponent_score INTEGER," +
                " opponent_total_score BIGINT," +
                " points_won INTEGER," +
                " result INTEGER," +
                " result_method INTEGER," +
                " game_variant INTEGER," +
                " match_time INTEGER);");

        // The unique key includes week_num and year. For example, a user on one board who plays in
        // week 5 and week 6 keeps two rows, and a second write for week 5 replaces only the week 5
        // row.
        db.execSQL("CREATE TABLE weekly_leader_board_v2(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id VARCHAR NOT NULL," +
                " user_id VARCHAR NOT NULL," +
                " score BIGINT," +
                " rank BIGINT DEFAULT 0," +
                " win_count INTEGER," +
                " draw_count INTEGER," +
                " lose_count INTEGER," +
                " week_num INTEGER," +
                " year INTEGER," +
                " last_play_time BIGINT," +
                " last_modification_time BIGINT DEFAULT 0," +
                " UNIQUE (user_id,id,week_num,year) ON CONFLICT REPLACE);");

        // Same scheme as the weekly table, keyed by month_num instead of week_num.
        db.execSQL("CREATE TABLE monthly_leader_board_v2(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id VARCHAR NOT NULL," +
                " user_id VARCHAR NOT NULL," +
                " score BIGINT," +
                " rank BIGINT DEFAULT 0," +
                " win_count INTEGER," +
                " draw_count INTEGER," +
                " lose_count INTEGER," +
                " month_num INTEGER," +
                " year INTEGER," +
                " last_play_time BIGINT," +
                " last_modification_time BIGINT DEFAULT 0," +
                " UNIQUE (user_id,id,month_num,year) ON CONFLICT REPLACE);");


        db.execSQL("CREATE TABLE elo_leader_board(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id VARCHAR NOT NULL," +
                " user_id VARCHAR NOT NULL," +
                " rank BIGINT DEFAULT 0," +
                " elo BIGINT," +
                " h_elo BIGINT," +
                " last_sync_id BIGINT," +
                " match_count INTEGER," +
                " last_modification_time BIGINT DEFAULT 0," +
                " UNIQUE (user_id,id) ON CONFLICT REPLACE);");

        // Same columns as elo_leader_board, with elo and rank in swapped positions.
        db.execSQL("CREATE TABLE global_elo_leader_board(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id VARCHAR NOT NULL," +
                " user_id VARCHAR NOT NULL," +
                " elo BIGINT," +
                " rank BIGINT DEFAULT 0," +
                " h_elo BIGINT," +
                " last_sync_id BIGINT," +
                " match_count INTEGER," +
                " last_modification_time BIGINT DEFAULT 0," +
                " UNIQUE (user_id,id) ON CONFLICT REPLACE);");

        // The unique key is badge_key, not badge_id. The upgrade path fills it from the older
        // badge tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_badges(" +
                "badge_auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "badge_id INTEGER, " +
                "badge_key TEXT, " +
                "badge_type INTEGER, " +
                "badge_state INTEGER, " +
                "badge_steps INTEGER DEFAULT 0, " +
                "unlock_time BIGINT DEFAULT 0, " +
                "last_modification_time BIGINT DEFAULT 0, " +
                "is_up_sync_pending INTEGER DEFAULT 0, " +
                "is_ach_sync_pending INTEGER DEFAULT 0, " +
                "UNIQUE (badge_key) ON CONFLICT REPLACE);");

        db.execSQL("CREATE TABLE elo_upsync_pending_entry(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id BIGINT," +
                "leaderboard_id TEXT," +
                " score BIGINT," +
                " game_play_time INTEGER," +
                " game_result INTEGER," +
                " UNIQUE (id) ON CONFLICT REPLACE);");

        // topic is a primary key with no conflict clause, so inserting a topic that already exists
        // is rejected with a constraint error instead of replacing the row.
        db.execSQL("CREATE TABLE IF NOT EXISTS fcm_topic(" +
                "topic TEXT PRIMARY KEY, " +
                "type INTEGER NOT NULL, " +
                "state INTEGER NOT NULL, " +
                "desired INTEGER NOT NULL DEFAULT 0, " +
                "created_at BIGINT NOT NULL DEFAULT 0, " +
                "last_subscribed_at BIGINT NOT NULL DEFAULT 0, " +
                "last_unsubscribed_at BIGINT NOT NULL DEFAULT 0, " +
                "last_attempt_at BIGINT NOT NULL DEFAULT 0, " +
                "last_error TEXT);");

        // Social: followed players, one row per followed uid.
        db.execSQL("CREATE TABLE IF NOT EXISTS social_follow(" +
                "user_uid TEXT, " +
                "status INTEGER DEFAULT 0, " +
                "is_sync_pending INTEGER DEFAULT 0, " +
                "last_modification_time BIGINT DEFAULT 0, " +
                "player_name TEXT, " +
                "player_img TEXT, " +
                "avatar_id TEXT, " +
                "country_code TEXT, " +
                "is_buddy INTEGER DEFAULT 0, " +
                "UNIQUE (user_uid) ON CONFLICT REPLACE);");

        // Social: cached follower pages, keyed by page index.
        db.execSQL("CREATE TABLE IF NOT EXISTS social_followers_cache(" +
                "page_index INTEGER PRIMARY KEY, " +
                "page_json TEXT, " +
                "cached_at BIGINT DEFAULT 0);");

        // Social: flat set of follower uids; duplicate inserts are ignored.
        db.execSQL("CREATE TABLE IF NOT EXISTS social_follower_uid(" +
                "uid TEXT PRIMARY KEY ON CONFLICT IGNORE);");
    }

    /**
     * The blocks are not exclusive: each block whose range contains oldVersion runs, top to
     * bottom. For example, oldVersion 10 adds opponent_player_uid, then runs the ≤11, ≤14, ≤15 and
     * ≤16 through ≤20 blocks. It skips the ranges starting above 11 and 15, because the tables
     * those ranges alter were rebuilt earlier with the column.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions <= 3 get online_match_result created below, already with this column.
        if (oldVersion > 3 && oldVersion <= 22) {
            // This block runs before the ≤3 block, so it only alters a table that already exists.
            // PlayerDao.backfillOpponentUids is then called on the same database in the same
            // upgrade transaction, while every existing row holds NULL in the new column.
            db.execSQL("ALTER TABLE online_match_result ADD COLUMN opponent_player_uid VARCHAR");
            PlayerDao.backfillOpponentUids(db);
        }

        // Versions up to 3 have no online_match_result, so it is created here with the current
        // columns.
        if (oldVersion <= 3) {
            db.execSQL("CREATE TABLE online_match_result(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "opponent_player_id VARCHAR NOT NULL," +
                    " opponent_player_uid VARCHAR," +
                    " opponent_img_url VARCHAR NOT NULL," +
                    " player_score INTEGER," +
                    " opponent_score INTEGER," +
                    " opponent_total_score BIGINT," +
                    " points_won INTEGER," +
                    " result INTEGER," +
                    " result_method INTEGER," +
                    " game_variant INTEGER," +
                    " match_time INTEGER);");
        }
        // Plain CREATE TABLE fails if the table exists, so this block relies on no database at
        // version ≤11 having the Elo tables. recent_players is dropped rather than altered, which
        // discards its rows. It comes back with avatar_id, which is why the avatar_id step at the
        // end starts above 11.
        if (oldVersion <= 11) {
            db.execSQL("CREATE TABLE elo_leader_board(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id VARCHAR NOT NULL," +
                    " user_id VARCHAR NOT NULL," +
                    " rank BIGINT DEFAULT 0," +
                    " elo BIGINT," +
                    " h_elo BIGINT," +
                    " last_sync_id BIGINT," +
                    " match_count INTEGER," +
                    " last_modification_time BIGINT DEFAULT 0," +
                    " UNIQUE (user_id,id) ON CONFLICT REPLACE);");

            db.execSQL("CREATE TABLE global_elo_leader_board(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id VARCHAR NOT NULL," +
                    " user_id VARCHAR NOT NULL," +
                    " elo BIGINT," +
                    " rank BIGINT DEFAULT 0," +
                    " h_elo BIGINT," +
                    " last_sync_id BIGINT," +
                    " match_count INTEGER," +
                    " last_modification_time BIGINT DEFAULT 0," +
                    " UNIQUE (user_id,id) ON CONFLICT REPLACE);");

            // Recreate recent_players with the current schema
            db.execSQL("DROP TABLE IF EXISTS recent_players");
            db.execSQL("CREATE TABLE recent_players(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "uid VARCHAR NOT NULL," +
                    " player_name VARCHAR NOT NULL," +
                    " fcm_token TEXT NULL," +
                    " img_url VARCHAR NULL," +
                    " avatar_id VARCHAR NULL," +
                    " score BIGINT," +
                    " play_time INTEGER," +
                    " sdk_version INTEGER," +
                    " player_type INTEGER," +
                    " w_cnt INTEGER," +
                    " d_cnt INTEGER," +
                    " l_cnt INTEGER," +
                    " elo BIGINT," +
                    " g_elo BIGINT," +
                    " UNIQUE (uid) ON CONFLICT REPLACE);");
        }
        // elo_upsync_pending_entry is new for every version up to 14. Existing leader_board_data
        // rows read 0 in each of the three added columns.
        if (oldVersion <= 14) {
            db.execSQL("CREATE TABLE elo_upsync_pending_entry(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id BIGINT," +
                    "leaderboard_id TEXT," +
                    " score BIGINT," +
                    " game_play_time INTEGER," +
                    " game_result INTEGER," +
                    " UNIQUE (id) ON CONFLICT REPLACE);");

            db.execSQL("ALTER TABLE leader_board_data ADD COLUMN rank BIGINT DEFAULT 0");
            db.execSQL("ALTER TABLE leader_board_data ADD COLUMN last_sync_id BIGINT DEFAULT 0");
            db.execSQL("ALTER TABLE leader_board_data ADD COLUMN last_modification_time BIGINT DEFAULT 0");

            // Versions 12 to 14 already have the Elo tables but without these columns. A ≤11
            // database just had them created above with the columns, and adding a column that
            // already exists fails with a duplicate column error.
            if (oldVersion > 11) {
                db.execSQL("ALTER TABLE elo_leader_board ADD COLUMN rank BIGINT DEFAULT 0");
                db.execSQL("ALTER TABLE elo_leader_board ADD COLUMN last_sync_id BIGINT DEFAULT 0");
                db.execSQL("ALTER TABLE elo_leader_board ADD COLUMN last_modification_time BIGINT DEFAULT 0");

                db.execSQL("ALTER TABLE global_elo_leader_board ADD COLUMN rank BIGINT DEFAULT 0");
                db.execSQL("ALTER TABLE global_elo_leader_board ADD COLUMN last_sync_id BIGINT DEFAULT 0");
                db.execSQL("ALTER TABLE global_elo_leader_board ADD COLUMN last_modification_time BIGINT DEFAULT 0");
            }
        }
        // The table is dropped and rebuilt rather than altered, so any entries still queued in it
        // are lost. The rebuilt table already has opponent_uid.
        if (oldVersion <= 15) {
            db.execSQL("DROP TABLE IF EXISTS online_score_upsync");
            db.execSQL("CREATE TABLE online_score_upsync(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id BIGINT ," +
                    "game_variant INTEGER," +
                    " score BIGINT," +
                    " week_num INTEGER," +
                    " week_year INTEGER," +
                    " month INTEGER," +
                    " month_year INTEGER," +
                    " game_play_time INTEGER," +
                    " opponent_uid VARCHAR NULL," +
                    " game_result INTEGER," +
                    " UNIQUE (id) ON CONFLICT REPLACE);");
        }
        // Versions 16 to 23 keep their online_score_upsync and only gain opponent_uid. Starting
        // above 15 keeps this step off the table just rebuilt above.
        if (oldVersion > 15 && oldVersion <= 23) {
            db.execSQL("ALTER TABLE online_score_upsync ADD COLUMN opponent_uid VARCHAR NULL");
        }
        // This block runs for every version ≤16, but data is migrated only from 13, 14, 15 and 16,
        // and from 16 only when the client is not SIXTEEN_BEAD. Older versions end up with an
        // empty user_badges. IF NOT EXISTS lets the create pass when the table is already present.
        if (oldVersion <= 16) {
            // 1. Create the merged table
            db.execSQL("CREATE TABLE IF NOT EXISTS user_badges(" +
                    "badge_auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "badge_id INTEGER, " +
                    "badge_key TEXT, " +
                    "badge_type INTEGER, " +
                    "badge_state INTEGER, " +
                    "badge_steps INTEGER DEFAULT 0, " +
                    "unlock_time BIGINT DEFAULT 0, " +
                    "last_modification_time BIGINT DEFAULT 0, " +
                    "is_up_sync_pending INTEGER DEFAULT 0, " +
                    "is_ach_sync_pending INTEGER DEFAULT 0, " +
                    "UNIQUE (badge_key) ON CONFLICT REPLACE);");

            // 2. Migrate old badge data depending on the previous version
            if (SelriVioSDK.getInstance().getClient() == Client.SIXTEEN_BEAD && oldVersion >= 16) {
                // Just create the new table, don't migrate data manually
            } else {
                // Versions 15 and 16 carry is_up_sync_pending over from the old rows, while the
                // version 14 path reads the same table but sets it to 0. is_revealed 1 maps to
                // badge_state 3 and any other value to 2, so a row with is_revealed 0 arrives as
                // state 2. Each migrated badge gets is_ach_sync_pending 1.
                if (oldVersion > 14) {
                    // Migrate unlocked_badges_v2, keeping its pending up-sync flags
                    db.execSQL("INSERT INTO user_badges (badge_id, badge_type, badge_key, badge_state, unlock_time, is_up_sync_pending,is_ach_sync_pending) " +
                            "SELECT badge_id, badge_type, badge_key, CASE WHEN is_revealed = 1 THEN 3 ELSE 2 END, unlock_time, is_up_sync_pending,1 FROM unlocked_badges_v2");
                    // The drop follows the copy inside the upgrade transaction, so a failed copy
                    // leaves the old table in place.
                    db.execSQL("DROP TABLE unlocked_badges_v2");
                } else if (oldVersion == 13) {
                    // Migrate table_unlocked_badges
                    db.execSQL("INSERT INTO user_badges (" +
                            " badge_id, badge_type, badge_key, badge_state, unlock_time, is_up_sync_pending, is_ach_sync_pending" +
                            ")" +
                            "SELECT badge_id, 0, CAST(badge_id AS TEXT), CASE WHEN is_revealed = 1 THEN 3 ELSE 2 END, unlock_time, 0, 1 FROM table_unlocked_badges"); // Default badge_key
                    // The copy above sets badge_key to badge_id as text, so id 7 becomes key "7",
                    // and sets badge_type to 0. Because badge_key is unique with REPLACE, two old
                    // rows with the same badge_id leave only the one inserted last.
                    db.execSQL("DROP TABLE table_unlocked_badges");
                } else if (oldVersion == 14) {
                    // Migrate unlocked_badges_v2
                    // It already has badge_type and badge_key
                    db.execSQL("INSERT INTO user_badges (badge_id, badge_type, badge_key, badge_state, unlock_time, is_up_sync_pending,is_ach_sync_pending) " +
                            "SELECT badge_id, badge_type, badge_key, CASE WHEN is_revealed = 1 THEN 3 ELSE 2 END, unlock_time, 0,1 FROM unlocked_badges_v2");
                    // Version 14 rows keep their badge_type and badge_key but start with no
                    // pending up-sync.
                    db.execSQL("DROP TABLE unlocked_badges_v2");
                }
            }
        }
        // Plain CREATE TABLE here relies on versions ≤17 not having either period leaderboard.
        if (oldVersion <= 17) {
            db.execSQL("CREATE TABLE weekly_leader_board_v2(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id VARCHAR NOT NULL," +
                    " user_id VARCHAR NOT NULL," +
                    " score BIGINT," +
                    " rank BIGINT DEFAULT 0," +
                    " win_count INTEGER," +
                    " draw_count INTEGER," +
                    " lose_count INTEGER," +
                    " week_num INTEGER," +
                    " year INTEGER," +
                    " last_play_time BIGINT," +
                    " last_modification_time BIGINT DEFAULT 0," +
                    " UNIQUE (user_id,id,week_num,year) ON CONFLICT REPLACE);");

            db.execSQL("CREATE TABLE monthly_leader_board_v2(auto_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id VARCHAR NOT NULL," +
                    " user_id VARCHAR NOT NULL," +
                    " score BIGINT," +
                    " rank BIGINT DEFAULT 0," +
                    " win_count INTEGER," +
                    " draw_count INTEGER," +
                    " lose_count INTEGER," +
                    " month_num INTEGER," +
                    " year INTEGER," +
                    " last_play_time BIGINT," +
                    " last_modification_time BIGINT DEFAULT 0," +
                    " UNIQUE (user_id,id,month_num,year) ON CONFLICT REPLACE);");
        }
        // IF NOT EXISTS here and in the social blocks below lets each step pass when its table is
        // already present.
        if (oldVersion <= 18) {
            db.execSQL("CREATE TABLE IF NOT EXISTS fcm_topic(" +
                    "topic TEXT PRIMARY KEY, " +
                    "type INTEGER NOT NULL, " +
                    "state INTEGER NOT NULL, " +
                    "desired INTEGER NOT NULL DEFAULT 0, " +
                    "created_at BIGINT NOT NULL DEFAULT 0, " +
                    "last_subscribed_at BIGINT NOT NULL DEFAULT 0, " +
                    "last_unsubscribed_at BIGINT NOT NULL DEFAULT 0, " +
                    "last_attempt_at BIGINT NOT NULL DEFAULT 0, " +
                    "last_error TEXT);");
        }
        // Both of these social tables arrive for any version ≤19. social_follower_uid comes in the
        // next step, so a version 20 database gains only that one.
        if (oldVersion <= 19) {
            db.execSQL("CREATE TABLE IF NOT EXISTS social_follow(" +
                    "user_uid TEXT, " +
                    "status INTEGER DEFAULT 0, " +
                    "is_sync_pending INTEGER DEFAULT 0, " +
                    "last_modification_time BIGINT DEFAULT 0, " +
                    "player_name TEXT, " +
                    "player_img TEXT, " +
                    "avatar_id TEXT, " +
                    "country_code TEXT, " +
                    "is_buddy INTEGER DEFAULT 0, " +
                    "UNIQUE (user_uid) ON CONFLICT REPLACE);");

            db.execSQL("CREATE TABLE IF NOT EXISTS social_followers_cache(" +
                    "page_index INTEGER PRIMARY KEY, " +
                    "page_json TEXT, " +
                    "cached_at BIGINT DEFAULT 0);");
        }
        if (oldVersion <= 20) {
            db.execSQL("CREATE TABLE IF NOT EXISTS social_follower_uid(uid TEXT PRIMARY KEY ON CONFLICT IGNORE);");
        }

        // Runs only for versions 12 to 21. A ≤11 database had recent_players rebuilt with
        // avatar_id above, and adding a column that already exists fails.
        if (oldVersion > 11 && oldVersion <= 21) {
            db.execSQL("ALTER TABLE recent_players ADD COLUMN avatar_id VARCHAR NULL");
        }
    }
}

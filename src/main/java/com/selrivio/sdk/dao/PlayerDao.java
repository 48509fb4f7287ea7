/*
 * Keeps two SQLite tables in the database that the SDKDatabaseHelper singleton provides: a capped
 * list of recently met players, one row per uid, and an append-only history of online match
 * results. The two insert methods either join a transaction the caller already holds, when given a
 * database, or open and commit their own. The readers turn rows back into builder-made entities,
 * newest first by play time or match time. backfillOpponentUids fills in missing opponent uids in
 * the match history by name. The two head-to-head counters group that history by uid and result,
 * so rows without a uid never count. Most failures are logged rather than thrown, so callers get
 * an empty list, null or zero counts instead.
 */
package com.selrivio.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrivio.sdk.entity.OnlineMatchResult;
import com.selrivio.sdk.entity.RecentPlayerInfo;
import com.selrivio.sdk.entity.SDKGameResult;
import com.selrivio.sdk.entity.SDKGameResultMethod;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.SDKLoggingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerDao {


    //recent players table keys
    private static final String PLAYER_AUTO_ID = "auto_id";
    /**
     * Unique in recent_players, so inserting a uid that already exists replaces that player's row
     * instead of adding a second one.
     */
    private static final String PLAYER_UID = "uid";
    private static final String PLAYER_NAME = "player_name";
    private static final String FCM_TOKEN = "fcm_token";
    private static final String IMG_URL = "img_url";
    private static final String PLAYER_SCORE = "score";
    private static final String PLAY_TIME = "play_time";

    //online match result table keys
    private static final String ONLINE_MATCH_AUTO_ID = "auto_id";
    /**
     * The column name reads as an id, but it holds the opponent's display name, which is what
     * backfillOpponentUids compares with player_name.
     */
    private static final String OPPONENT_PLAYER_NAME = "opponent_player_id";
    private static final String OPPONENT_IMG_URL = "opponent_img_url";
    private static final String PLAYER_MATCH_SCORE = "player_score";
    private static final String OPPONENT_MATCH_SCORE = "opponent_score";
    private static final String OPPONENT_TOTAL_SCORE = "opponent_total_score";
    private static final String POINTS_WON = "points_won";
    private static final String MATCH_RESULT = "result";
    private static final String MATCH_RESULT_METHOD = "result_method";
    private static final String GAME_VARIANT = "game_variant";
    private static final String MATCH_TIME = "match_time";

    public static final String TABLE_RECENT_PLAYERS = "recent_players";

    public static final String TABLE_ONLINE_MATCH_RESULT = "online_match_result";

    public static final String SDK_VERSION = "sdk_version";
    public static final String PLAYER_TYPE = "player_type";
    public static final String WIN_COUNT = "w_cnt";
    public static final String LOSE_COUNT = "l_cnt";
    public static final String ELO = "elo";
    public static final String OPPONENT_PLAYER_UID = "opponent_player_uid";
    public static final String DRAW_COUNT = "d_cnt";
    public static final String AVATAR_ID = "avatar_id";
    public static final String GLOBAL_ELO = "g_elo";


    /**
     * With UNIQUE ... ON CONFLICT REPLACE, SQLite deletes the old row for a repeated uid and
     * inserts a new one, so the player gets a fresh auto_id. The trim in insertRecentPlayer works
     * by auto_id and play_time only.
     */
    public static final String CREATE_TABLE_RECENT_PLAYERS = "CREATE TABLE " + TABLE_RECENT_PLAYERS + "("
            + PLAYER_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + PLAYER_UID + " VARCHAR NOT NULL, "
            + PLAYER_NAME + " VARCHAR NOT NULL, "
            + FCM_TOKEN + " TEXT NULL, "
            + IMG_URL + " VARCHAR NULL, "
            + AVATAR_ID + " VARCHAR NULL, "
            + PLAYER_SCORE + " BIGINT, "
            + PLAY_TIME + " INTEGER, "
            + SDK_VERSION + " INTEGER, "
            + PLAYER_TYPE + " INTEGER, "
            + WIN_COUNT + " INTEGER, "
            + DRAW_COUNT + " INTEGER, "
            + LOSE_COUNT + " INTEGER, "
            + ELO + " BIGINT, "
            + GLOBAL_ELO + " BIGINT,"
            + " UNIQUE (" + PLAYER_UID + ") ON CONFLICT REPLACE);"; // Enforce uniqueness on PLAYER_UID

    /**
     * Apart from the auto id there is no unique column, so every insert adds a row.
     * opponent_player_uid may be NULL, and backfillOpponentUids fills those rows in later.
     */
    public static final String CREATE_TABLE_ONLINE_MATCH_RESULT = "CREATE TABLE " + TABLE_ONLINE_MATCH_RESULT + "("
            + ONLINE_MATCH_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + OPPONENT_PLAYER_NAME + " VARCHAR NOT NULL, "
            + OPPONENT_PLAYER_UID + " VARCHAR, "
            + OPPONENT_IMG_URL + " VARCHAR NOT NULL, "
            + PLAYER_MATCH_SCORE + " INTEGER, "
            + OPPONENT_MATCH_SCORE + " INTEGER, "
            + OPPONENT_TOTAL_SCORE + " BIGINT, "
            + POINTS_WON + " INTEGER, "
            + MATCH_RESULT + " INTEGER, "
            + MATCH_RESULT_METHOD + " INTEGER, "
            + GAME_VARIANT + " INTEGER, "
            + MATCH_TIME + " INTEGER);";

    /**
     * The uid is bound as an argument rather than built into the SQL. Because of String.valueOf, a
     * null uid becomes the text "null" and only matches a row stored with that exact text.
     */
    public static void deleteRecentPlayer(String playerUid) {
        try {
            String deleteQuery = "DELETE FROM " + TABLE_RECENT_PLAYERS + " WHERE " + PLAYER_UID + " = ?";
            SDKDatabaseHelper dbHelper = SDKDatabaseHelper.getInstance();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL(deleteQuery, new Object[]{String.valueOf(playerUid)});
        } catch (Exception e) {
            SDKLoggingHelper.logException("ScoreManagerDao", e);
        }
    }

    /**
     * A null database makes this method open, commit and end its own transaction. A non-null one
     * means the caller owns the transaction and must commit and end it itself.
     */
    public static void insertRecentPlayer(SQLiteDatabase writableDatabase, RecentPlayerInfo recentPlayerInfo) {
        boolean ownTransaction = writableDatabase == null;
        if (writableDatabase == null) {
            SDKDatabaseHelper dbHelper = SDKDatabaseHelper.getInstance();
            writableDatabase = dbHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
        }
        try {
            ContentValues values = new ContentValues();
            values.put(PlayerDao.PLAYER_UID, recentPlayerInfo.getUid());
            values.put(PlayerDao.PLAYER_NAME, recentPlayerInfo.getPlayerName());
            values.put(PlayerDao.FCM_TOKEN, recentPlayerInfo.getFcmToken());
            values.put(PlayerDao.IMG_URL, recentPlayerInfo.getImgUri());
            values.put(AVATAR_ID, recentPlayerInfo.getAvatarId());
            values.put(PlayerDao.PLAYER_SCORE, recentPlayerInfo.getScore());
            values.put(PlayerDao.PLAY_TIME, recentPlayerInfo.getPlayTime());

            values.put(SDK_VERSION, recentPlayerInfo.getSdkVersion());
            values.put(PLAYER_TYPE, recentPlayerInfo.getPlayerType());
            values.put(WIN_COUNT, recentPlayerInfo.getwCnt());
            values.put(LOSE_COUNT, recentPlayerInfo.getlCnt());
            values.put(DRAW_COUNT, recentPlayerInfo.getdCnt());
            values.put(ELO, recentPlayerInfo.getElo());
            values.put(GLOBAL_ELO, recentPlayerInfo.getgElo());

            // A row that already exists for this uid is replaced, which refreshes its play_time
            // and all of its stats.
            writableDatabase.insertWithOnConflict(TABLE_RECENT_PLAYERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // keep only the most recently played rows, up to the remote config limit
            int maxRows = SDKRemoteConfigHelper.recentPlayersMaxLimit();
            // The subquery keeps the auto_ids of the maxRows rows with the latest play_time, and
            // this statement deletes everything else. For example, with a limit of 20 and 21 rows,
            // only the row with the oldest play_time is removed. The limit is a number joined into
            // the SQL text.
            writableDatabase.execSQL("DELETE FROM " + TABLE_RECENT_PLAYERS + " WHERE " + PlayerDao.PLAYER_AUTO_ID + " NOT IN " +
                    "(SELECT " + PlayerDao.PLAYER_AUTO_ID + " FROM " + TABLE_RECENT_PLAYERS +
                    " ORDER BY " + PlayerDao.PLAY_TIME + " DESC LIMIT " + maxRows + ")");
            // This line is reached only when both the upsert and the trim succeed. If either
            // throws, the catch skips it, and endTransaction in the finally block rolls back both
            // statements together.
            if (ownTransaction) writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            SDKLoggingHelper.logException("ScoreManagerDao", e);
        } finally {
            // Only a transaction this method began is ended here. A caller's transaction is left
            // open for the caller to finish.
            if (ownTransaction) writableDatabase.endTransaction();
        }
    }

    /**
     * Returns every stored player with the most recent play_time first. It returns an empty list
     * when the table is empty or when reading a row throws, and any rows built before the failure
     * stay in the list.
     */
    public static List<RecentPlayerInfo> recentPlayerInfoList() {
        SDKDatabaseHelper dbHelper = SDKDatabaseHelper.getInstance();
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        String playersQuery = "select * from " + PlayerDao.TABLE_RECENT_PLAYERS + " order by " + PlayerDao.PLAY_TIME + " desc";
        Cursor cursor = sqLiteDatabase.rawQuery(playersQuery, null);
        List<RecentPlayerInfo> recentPlayerInfoList = new ArrayList<>();

        try {
            // moveToFirst on an empty cursor returns false, so the do-while body never runs for an
            // empty result.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    recentPlayerInfoList.add(buildRecentPlayerInfo(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException("ScoreManagerDao", e);
        } finally {
            cursor.close();
        }
        return recentPlayerInfoList;
    }

    /**
     * Because uid is unique, at most one row can match. The method returns null when no row
     * matches or when building the entity throws.
     */
    public static RecentPlayerInfo recentPlayerInfo(String uid) {
        SDKDatabaseHelper dbHelper = SDKDatabaseHelper.getInstance();
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        String playerQuery = "select * from " + PlayerDao.TABLE_RECENT_PLAYERS + " where " + PlayerDao.PLAYER_UID + " = ?";
        Cursor cursor = sqLiteDatabase.rawQuery(playerQuery, new String[]{String.valueOf(uid)});

        try {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                return buildRecentPlayerInfo(cursor);
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException("ScoreManagerDao", e);
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Reads only the row the cursor is on right now and never moves it. Callers position the
     * cursor first, and callers that loop advance it themselves.
     */
    private static RecentPlayerInfo buildRecentPlayerInfo(Cursor cursor) {
        return new RecentPlayerInfo.Builder()
                .uid(cursor.getString(cursor.getColumnIndex(PlayerDao.PLAYER_UID)))
                .playerName(cursor.getString(cursor.getColumnIndex(PlayerDao.PLAYER_NAME)))
                .fcmToken(cursor.getString(cursor.getColumnIndex(PlayerDao.FCM_TOKEN)))
                .imgUri(cursor.getString(cursor.getColumnIndex(PlayerDao.IMG_URL)))
                .avatarId(cursor.getString(cursor.getColumnIndex(PlayerDao.AVATAR_ID)))
                .score(cursor.getLong(cursor.getColumnIndex(PlayerDao.PLAYER_SCORE)))
                .playTime(cursor.getLong(cursor.getColumnIndex(PlayerDao.PLAY_TIME)))

                .sdkVersion(cursor.getInt(cursor.getColumnIndex(SDK_VERSION)))
                .playerType(cursor.getInt(cursor.getColumnIndex(PLAYER_TYPE)))
                .wCnt(cursor.getInt(cursor.getColumnIndex(WIN_COUNT)))
                .dCnt(cursor.getInt(cursor.getColumnIndex(DRAW_COUNT)))
                .lCnt(cursor.getInt(cursor.getColumnIndex(LOSE_COUNT)))
                .elo(cursor.getLong(cursor.getColumnIndex(ELO)))
                .gElo(cursor.getLong(cursor.getColumnIndex(GLOBAL_ELO)))
                .build();
    }

    /**
     * Uses the same transaction contract as insertRecentPlayer: it commits its own transaction
     * only when no database is passed in.
     */
    public static void insertOnlineMatchResult(SQLiteDatabase writableDatabase, OnlineMatchResult onlineMatchResult) {
        boolean ownTransaction = writableDatabase == null;
        if (writableDatabase == null) {
            SDKDatabaseHelper dbHelper = SDKDatabaseHelper.getInstance();
            writableDatabase = dbHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
        }
        try {
            ContentValues values = new ContentValues();
            values.put(PlayerDao.OPPONENT_PLAYER_NAME, onlineMatchResult.getOpponentPlayerName());
            values.put(PlayerDao.OPPONENT_PLAYER_UID, onlineMatchResult.getOpponentPlayerUid());
            // The column is NOT NULL; an opponent without a picture (an avatar or none) is stored as "".
            values.put(PlayerDao.OPPONENT_IMG_URL, onlineMatchResult.getOpponentImg() == null ? "" : onlineMatchResult.getOpponentImg());
            values.put(PLAYER_MATCH_SCORE, onlineMatchResult.getPlayerScore());
            values.put(OPPONENT_MATCH_SCORE, onlineMatchResult.getOpponentScore());
            values.put(OPPONENT_TOTAL_SCORE, onlineMatchResult.getOpponentTotalScore());
            values.put(POINTS_WON, onlineMatchResult.getPointsWon());
            // The result and the result method are stored as their numeric id().
            // onlineMatchResultList turns them back with valueOf(int).
            values.put(MATCH_RESULT, onlineMatchResult.getGameResult().id());
            values.put(MATCH_RESULT_METHOD, onlineMatchResult.getGameResultMethod().id());
            values.put(GAME_VARIANT, onlineMatchResult.getGameVariant());
            values.put(MATCH_TIME, onlineMatchResult.getMatchTime());

            // With no unique column in this table, the conflict mode has nothing to match, so each
            // call appends a new match row.
            writableDatabase.insertWithOnConflict(TABLE_ONLINE_MATCH_RESULT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (ownTransaction) writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            SDKLoggingHelper.logException("ScoreManagerDao", e);
        } finally {
            if (ownTransaction) writableDatabase.endTransaction();
        }
    }

    /**
     * Returns stored online match results, newest first.
     *
     * @param forGameVariant        game variant to filter by
     * @param showAllVariantMatches if true, results of all variants are returned
     */
    public static List<OnlineMatchResult> onlineMatchResultList(int forGameVariant, boolean showAllVariantMatches) {

        // Every match is returned when showAllVariantMatches is true. Otherwise only rows whose
        // game_variant equals forGameVariant are returned, and in both cases the newest match_time
        // comes first.
        String resultQuery;
        if (showAllVariantMatches) {
            // Build SQL query
            resultQuery = "select * from " + TABLE_ONLINE_MATCH_RESULT + " order by " + MATCH_TIME + " desc";
        } else {
            // Build SQL query
            resultQuery = "select * from " + TABLE_ONLINE_MATCH_RESULT + " where " + GAME_VARIANT + " = " + forGameVariant + " order by " + MATCH_TIME + " desc";
        }

        SDKDatabaseHelper dbHelper = SDKDatabaseHelper.getInstance();
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(resultQuery, null);
        List<OnlineMatchResult> onlineMatchResultList = new ArrayList<>();

        try {
            // The null check lets the finally block and this guard work for a missing cursor as
            // well as an empty one.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {

                    onlineMatchResultList.add(new OnlineMatchResult.Builder()
                            .opponentPlayerName(cursor.getString(cursor.getColumnIndex(OPPONENT_PLAYER_NAME)))
                            .opponentPlayerUid(cursor.getString(cursor.getColumnIndex(OPPONENT_PLAYER_UID)))
                            .opponentImg(cursor.getString(cursor.getColumnIndex(OPPONENT_IMG_URL)))
                            .playerScore(cursor.getInt(cursor.getColumnIndex(PLAYER_MATCH_SCORE)))
                            .opponentScore(cursor.getInt(cursor.getColumnIndex(OPPONENT_MATCH_SCORE)))
                            .opponentTotalScore(cursor.getLong(cursor.getColumnIndex(OPPONENT_TOTAL_SCORE)))
                            .pointsWon(cursor.getInt(cursor.getColumnIndex(POINTS_WON)))
                            .gameResult(SDKGameResult.valueOf(cursor.getInt(cursor.getColumnIndex(MATCH_RESULT))))
                            .gameResultMethod(SDKGameResultMethod.valueOf(cursor.getInt(cursor.getColumnIndex(MATCH_RESULT_METHOD))))
                            .gameVariant(cursor.getInt(cursor.getColumnIndex(GAME_VARIANT)))
                            .matchTime(cursor.getLong(cursor.getColumnIndex(MATCH_TIME)))
                            .build());
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException("ScoreManagerDao", e);
        } finally {
            // The cursor is closed whether the loop finishes or throws, and the list built so far
            // is returned.
            if (cursor != null) cursor.close();
        }
        return onlineMatchResultList;
    }

    /**
     * Fills in a NULL opponent_player_uid in the match history when the opponent
     * name maps to exactly ONE recent_players uid.
     *
     * Safe rules:
     *  - Only updates rows where opponent_player_uid IS NULL
     *  - Only if recent_players contains EXACTLY ONE uid for that player_name
     *  - Won't overwrite existing uid values
     */
    public static void backfillOpponentUids(SQLiteDatabase db) {
        // For example, a row with opponent "Sam" and a NULL uid gets Sam's uid when exactly one
        // recent player is named "Sam". With two distinct uids named "Sam" the count is 2, and
        // with none it is 0, so in both cases the row keeps its NULL. Because uid is unique, a
        // count of 1 means exactly one row, so the SET subquery returns a single value. The
        // statement runs on the database the caller passes in and opens no transaction of its own.
        try {
            String sql =
                    "UPDATE " + TABLE_ONLINE_MATCH_RESULT + " " +
                            "SET " + OPPONENT_PLAYER_UID + " = (" +
                            "SELECT p." + PLAYER_UID + " FROM " + TABLE_RECENT_PLAYERS + " p " +
                            "WHERE p." + PLAYER_NAME + " = " + TABLE_ONLINE_MATCH_RESULT + "." + OPPONENT_PLAYER_NAME +
                            ") " +
                            "WHERE " + OPPONENT_PLAYER_UID + " IS NULL " +
                            "AND (SELECT COUNT(DISTINCT p2." + PLAYER_UID + ") FROM " + TABLE_RECENT_PLAYERS + " p2 " +
                            "WHERE p2." + PLAYER_NAME + " = " + TABLE_ONLINE_MATCH_RESULT + "." + OPPONENT_PLAYER_NAME +
                            ") = 1";
            db.execSQL(sql);
        } catch (Exception e) {
            SDKLoggingHelper.logException("PlayerDao", e);
        }
    }

    /**
     * W/L counts against one opponent for a variant.
     * Returns int[] { winCount, loseCount }
     */
    public static int[] headToHeadCounts(String opponentUid, int forGameVariant) {
        // Both counts start at zero, so an opponent with no matches, or a failed query caught
        // below, gives {0, 0}.
        int wins = 0, loses = 0;
        String q =
                "SELECT " + MATCH_RESULT + ", COUNT(*) " +
                        "FROM " + TABLE_ONLINE_MATCH_RESULT + " " +
                        "WHERE " + OPPONENT_PLAYER_UID + " = ? " +
                        "AND " + GAME_VARIANT + " = ? " +
                        "GROUP BY " + MATCH_RESULT;

        // The try-with-resources closes the cursor even when reading throws. The uid and the
        // variant are both bound as text arguments.
        try (Cursor c = SDKDatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery(q, new String[]{opponentUid, String.valueOf(forGameVariant)})) {

            if (c.moveToFirst()) {
                do {
                    // Column 0 holds the result id and column 1 holds how many matches had that
                    // result. Any result other than WIN or LOSE is counted in the query but
                    // ignored here. For example, rows WIN, WIN, LOSE give the groups (WIN, 2) and
                    // (LOSE, 1), which produce {2, 1}.
                    int res = c.getInt(0);
                    int cnt = c.getInt(1);
                    if (res == SDKGameResult.WIN.id()) {
                        wins = cnt;
                    } else if (res == SDKGameResult.LOSE.id()) {
                        loses = cnt;
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException("PlayerDao", e);
        }

        return new int[]{wins, loses};
    }

    /**
     * Per-opponent W/L counts for a variant.
     * Key: opponentUid -> int[] { winCount, loseCount }
     */
    public static Map<String, int[]> headToHeadCountsAll(int forGameVariant) {
        // The map is keyed by opponent uid. Each value is an array of {wins, losses} for the given
        // variant.
        Map<String, int[]> map = new HashMap<>();
        String q =
                "SELECT " + OPPONENT_PLAYER_UID + ", " + MATCH_RESULT + ", COUNT(*) " +
                        "FROM " + TABLE_ONLINE_MATCH_RESULT + " " +
                        "WHERE " + GAME_VARIANT + " = ? " +
                        "GROUP BY " + OPPONENT_PLAYER_UID + ", " + MATCH_RESULT;

        try (Cursor c = SDKDatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery(q, new String[]{String.valueOf(forGameVariant)})) {

            if (c.moveToFirst()) {
                do {
                    String uid = c.getString(0);
                    int res = c.getInt(1);
                    int cnt = c.getInt(2);
                    // Rows that are still waiting to be backfilled have no uid and are skipped.
                    // Inside a do-while, continue still evaluates moveToNext, so the loop goes on
                    // to the next row.
                    if (uid == null || uid.isEmpty()) continue;

                    // A uid can appear in several groups, once for each distinct result. Its array
                    // is created by the first of those groups and then filled in by the rest.
                    int[] wl = map.get(uid);
                    if (wl == null) {
                        wl = new int[]{0, 0};
                        map.put(uid, wl);
                    }

                    if (res == SDKGameResult.WIN.id()) {
                        // Each (uid, result) pair appears only once because of the GROUP BY, so
                        // the count can be assigned rather than added. wl[0] holds the wins and
                        // wl[1] the losses.
                        wl[0] = cnt;
                    } else if (res == SDKGameResult.LOSE.id()) {
                        wl[1] = cnt;
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException("PlayerDao", e);
        }

        // An opponent whose matches in this variant are all neither WIN nor LOSE still gets an
        // entry, with the value {0, 0}.
        return map;
    }

}

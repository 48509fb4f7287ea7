/*
 * Shared constants: SharedPreferences keys, activity request codes, online match types, intent
 * extra names, draw messages and chat kinds, the Play Games package and store link, a query limit
 * and minimum version numbers for features.
 */
package com.selrivio.sdk.utils;

public class SDKConstants {

    /**
     * Each key string names stored data, so changing one leaves anything saved under the old
     * string unread. The deprecated and v2 guest keys are separate entries with separate values.
     */
    public static final String PREF_DEPRECATED_GUEST_USER = "pref_guest_user_data";
    public static final String PREF_GUEST_USER_ID_TO_MIGRATE = "pref_guest_user_id_to_migrate";
    public static final String PREF_GUEST_USER = "pref_guest_user_data_v2";
    public static final String PREF_LAST_SAVED_GAME_ID = "pref_last_saved_game_id";
    public static final String PREF_SIGNED_OUT_GAME_DATA = "pref_signed_out_game_data";
    /**
     * Unlike the other keys, this one ends in an underscore.
     */
    public static final String PREF_WITHOUT_SIGN_IN_PLAYER_GLOBAL_ELO = "p_gelo_without_signin_";
    public static final String PREF_USER = "pref_user_data";
    public static final String PREF_DEVICE_ID = "pref_device_id";
    public static final String PREF_LEADERBOARD_LAST_SYNC_TIME = "leaderboard_last_sync_time_v2";
    public static final String PREF_LEADERBOARD_SYNC_START_TIME = "leaderboard_sync_start_time";
    public static final String PREF_GAME_COUNT_WITHOUT_RANK_UPDATE = "gc_wo_rank_update";
    public static final String PREF_SOCIAL_LAST_SYNC_TIME = "social_last_sync_time";
    public static final String PREF_SOCIAL_SYNC_START_TIME = "social_sync_start_time";
    public static final String PREF_RE_LOGIN_OLD_APP_VERSION = "pref_re_login_old_app_version";
    public static final String PREF_LAST_SAVED_QUICK_MATCH_ROOM = "pref_last_saved_quick_match_room";
    public static final String PREF_FCM_REGISTRATION_TOKEN = "fcm_registration_token";
    public static final String PREF_SERVER_TIME = "pref_server_time";
    public static final String PREF_SERVER_TIME_OFFSET = "pref_server_time_offset";
    public static final String PREF_LAST_SERVER_TIME_UPDATED = "pref_last_server_time_updated";
    public static final String PREF_SERVER_TIME_SESSION_NUM = "pref_server_time_session_num";
    public static final String PREF_SERVER_TIME_ELAPSED_ANCHOR = "pref_server_time_elapsed_anchor";
    public static final String PREF_DEVICE_CLOCK_TIME = "pref_device_clock_time";
    public static final String PREF_DEVICE_CLOCK_ELAPSED_ANCHOR = "pref_device_clock_elapsed_anchor";
    public static final String PREF_DEVICE_CLOCK_DISTRUSTED = "pref_device_clock_distrusted";
    public static final String PREF_PLAYER_NAME_HEAL_ATTEMPTS = "player_name_heal_attempts";
    public static final String PREF_IN_APP_REVIEW_SHOWN_TIME = "inapp_review_shown_time";
    public static final String PREF_IN_APP_REVIEW_ATTEMPT_COUNT = "inapp_review_attempt_count";
    public static final String PREF_IN_APP_REVIEW_LIKELY_SHOWN_TIME = "inapp_review_likely_shown_time";
    public static final String PREF_IN_APP_REVIEW_LIKELY_NOT_SHOWN_TIME = "inapp_review_likely_not_shown_time";
    public static final String PREF_IS_REMOTE_SIGNIN_REQUEST_PENDING = "pref_is_remote_signin_request_pending";
    public static final String PREF_ROOM_CACHE = "pref_room_cache";

    /**
     * The request codes lie between 9006 and 9017 and are all distinct, which lets a result
     * handler tell the requests apart; a new code should not reuse any of them.
     */
    public static final int REQUEST_CODE_IN_APP_UPDATE_IMMEDIATE = 9010;
    public static final int REQUEST_CODE_IN_APP_UPDATE_FLEXIBLE = 9011;
    public static final int REQUEST_CODE_SIGN_IN = 9006;
    public static final int REQUEST_CODE_JOIN_ROOM_BY_ID = 9013;
    public static final int REQUEST_CODE_JOIN_ROOM_BY_INVITATION = 9014;
    public static final int REQUEST_CODE_CREATE_ROOM_SELECT_GAME_VARIANT = 9015;
    public static final int REQUEST_CODE_INVITE_ROOM_SELECT_GAME_VARIANT = 9016;
    public static final int REQUEST_CODE_QUICK_ONLINE_GAME_SELECT_GAME_VARIANT = 9017;

    /**
     * Values 1 to 3 are distinct match types.
     */
    public static final int ONLINE_QUICK_MATCH = 1;
    public static final int ONLINE_PLAY_ON_INVITATION = 2;
    public static final int ONLINE_PLAY_INVITE_FRIENDS = 3;
    /**
     * This id is negative and differs from the 999 that NotificationUtils posts under, so a
     * notification using it would not replace that one.
     */
    public static final int ONLINE_PLAY_INVITATION_NOTIFICATION_ID = -999;
    public static final int RESULT_CODE_FAILED = 102;

    /**
     * These are intent extra names, so sender and receiver must use the same string.
     */
    public static final String EXTRA_MATCH_ROOM_ID = "match_room_id";
    public static final String EXTRA_MATCH_GAME_VARIANT = "match_game_variant";
    public static final String EXTRA_OPPONENT_UID = "opponent_uid";
    public static final String EXTRA_ROOM_OWNER = "room_owner";
    public static final String EXTRA_ONLINE_MATCH_TYPE = "match_type";
    /**
     * Package name of the Play Games app, with its store listing below.
     */
    public static final String PLAY_GAMES_PACKAGE = "com.google.android.play.games";
    public static final String PLAY_GAMES_DEEPLINK = "https://play.google.com/store/apps/details?id=com.google.android.play.games&hl=en";
    /**
     * Sets a cap of 10 values for a single Firestore query.
     */
    public static final int FIRESTORE_MAX_IN_QUERY_LIMIT = 10;

    /**
     * The exact spacing and punctuation are part of each value, including the double space in two
     * of them.
     */
    public static final String DRAW_REQUEST_THREEFOLD_REPETITION = "Asking for Threefold repetition Draw!?";
    public static final String DRAW_REQUEST_MOVES_WITHOUT_SUCCESS = "Asking for without result moves Draw!?";
    public static final String DRAW_REQUEST = "Asking for  Draw!?";
    public static final String DRAW_DECLINE = "Declined Draw  Request!!";
    /**
     * Chat message kinds: emoji is 1 and text is 2.
     */
    public static final int EMOJI_CHAT = 1;
    public static final int TEXT_CHAT = 2;


    /**
     * Minimum version numbers at which each feature is supported, rising from 4 to 110.
     */
    public static final int INVITATION_SUPPORTED_VERSION = 4;
    public static final int GZIP_SUPPORTED_VERSION = 76;
    public static final int TIMEOUT_BOT_MOVE_SUPPORTED_VERSION = 80;
    public static final int MOVE_SEQ_CHAT_NODE_SUPPORTED_VERSION = 110;

}

/*
 * Enumerates four leaderboard kinds. Each has a numeric id, a fixed description and a tab label
 * read from Android string resources, and a static map built when the class loads turns an id back
 * into its constant.
 */
package com.selrivio.sdk.entity;

import android.content.Context;

import com.selrivio.sdk.R;

import java.util.HashMap;
import java.util.Map;

public enum LeaderboardType {

    LIFETIME_LEADERBOARD(1, "LifeTime LeaderBoard") {
        @Override
        public String tabName(Context context) {
            return context.getResources().getString(R.string.leaderboard_lifetime);
        }
    },
    MONTHLY_LEADERBOARD(2, "Monthy LeaderBoard") {
        @Override
        public String tabName(Context context) {
            return context.getResources().getString(R.string.leaderboard_monthly);
        }
    },
    WEEKLY_LEADERBOARD(3, "Weekly LeaderBoard") {
        @Override
        public String tabName(Context context) {
            return context.getResources().getString(R.string.leaderboard_weekly);
        }
    },
    ELO_LEADERBOARD(4, "Elo LeaderBoard") {
        @Override
        public String tabName(Context context) {
            return context.getResources().getString(R.string.leaderboard_elo);
        }
    };

    /**
     * Key for valueOf(int); the static block requires it to be unique across constants.
     */
    private int id;
    private String description;

    LeaderboardType(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public int id() {
        return id;
    }

    private static final Map<Integer, LeaderboardType> types = new HashMap<Integer, LeaderboardType>();

    static {
        // Runs after every constant exists; a repeated id aborts class initialization instead of
        // letting a later constant silently replace an earlier one.
        for (LeaderboardType type : values()) {
            if (types.get(type.id) != null) {
                throw new RuntimeException("Duplicate id: " + type.id);
            }
            types.put(type.id, type);
        }
    }

    /**
     * Returns null for an id with no constant, such as 0 or 5; this overloads the enum's built-in
     * valueOf(String).
     */
    public static LeaderboardType valueOf(int id) {
        return types.get(id);
    }

    /**
     * Each constant reads its own label resource, so the tab text follows the device locale.
     */
    public abstract String tabName(Context context);

}

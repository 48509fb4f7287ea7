// Stand-in for Play Games v2: sign-in and achievements kept in memory. The player is the one that
// the run's own call set through PlayGames.Testing.setPlayer; with none, sign-in is cancelled and
// achievement calls need a sign-in (SIGN_IN_REQUIRED). No player is built in.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayGames {
    private static final int SIGN_IN_REQUIRED = 4;

    private static String player;
    private static boolean signedIn;
    private static final Map<String, Snapshot> ACHIEVEMENTS = new LinkedHashMap<>();

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        PlayGamesSdk.checkInitialized();
        return new GamesSignInClient() {
            @Override
            public Task<AuthenticationResult> isAuthenticated() {
                synchronized (PlayGames.class) {
                    return Tasks.forResult(new AuthenticationResult(signedIn));
                }
            }

            @Override
            public Task<AuthenticationResult> signIn() {
                synchronized (PlayGames.class) {
                    // Completes at once with no sign-in screen, unlike the library, and succeeds
                    // only once a test has set a player.
                    signedIn = player != null;
                    return Tasks.forResult(new AuthenticationResult(signedIn));
                }
            }
        };
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        PlayGamesSdk.checkInitialized();
        return new AchievementsClient() {
            @Override
            public void unlock(String id) {
                synchronized (PlayGames.class) {
                    // An unknown id is created on the spot, unlike the library, where only the
                    // game's configured achievements exist; while signed out, nothing happens.
                    if (signedIn) snapshot(id).state = Achievement.STATE_UNLOCKED;
                }
            }

            @Override
            public void setSteps(String id, int numSteps) {
                synchronized (PlayGames.class) {
                    if (!signedIn) return;
                    Snapshot achievement = snapshot(id);
                    // Reaching any step count never unlocks the achievement here, unlike the
                    // library, where reaching the total steps unlocks it.
                    achievement.steps = Math.max(achievement.steps, numSteps); // steps never go down
                    if (achievement.state == Achievement.STATE_HIDDEN) achievement.state = Achievement.STATE_REVEALED;
                }
            }

            @Override
            public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
                synchronized (PlayGames.class) {
                    // forceReload is ignored and data is never stale; only achievements a test set
                    // or a call touched are listed, not the game's full list as in the library.
                    if (!signedIn) return Tasks.forException(new ApiException(new Status(SIGN_IN_REQUIRED)));
                    List<Achievement> copy = new ArrayList<>();
                    for (Snapshot achievement : ACHIEVEMENTS.values()) copy.add(achievement.copy());
                    return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(copy), false));
                }
            }
        };
    }

    private static Snapshot snapshot(String id) {
        Snapshot achievement = ACHIEVEMENTS.get(id);
        if (achievement == null) {
            achievement = new Snapshot(id, Achievement.STATE_REVEALED, 0);
            ACHIEVEMENTS.put(id, achievement);
        }
        return achievement;
    }

    private static final class Snapshot implements Achievement {
        final String id;
        int state;
        int steps;

        Snapshot(String id, int state, int steps) {
            this.id = id;
            this.state = state;
            this.steps = steps;
        }

        Snapshot copy() {
            return new Snapshot(id, state, steps);
        }

        @Override
        public String getAchievementId() {
            return id;
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public int getCurrentSteps() {
            return steps;
        }
    }

    /** Test hooks: the only source of a Play Games player and its achievements. */
    public static final class Testing {
        private Testing() {
        }

        /**
         * The player an interactive sign-in returns (null: cancelled); alreadySignedIn makes the
         * silent check find the session at once.
         */
        public static void setPlayer(String playerId, boolean alreadySignedIn) {
            synchronized (PlayGames.class) {
                player = playerId;
                signedIn = playerId != null && alreadySignedIn;
            }
        }

        public static void setAchievement(String id, int state, int currentSteps) {
            synchronized (PlayGames.class) {
                ACHIEVEMENTS.put(id, new Snapshot(id, state, currentSteps));
            }
        }

        /** The player's achievement as the stand-in holds it, or null. */
        public static Achievement getAchievement(String id) {
            synchronized (PlayGames.class) {
                Snapshot achievement = ACHIEVEMENTS.get(id);
                return achievement == null ? null : achievement.copy();
            }
        }

        public static void reset() {
            synchronized (PlayGames.class) {
                player = null;
                signedIn = false;
                ACHIEVEMENTS.clear();
            }
        }
    }
}

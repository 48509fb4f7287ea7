// Stand-in for Play Games v2: one achievement of the signed-in player.
package com.google.android.gms.games.achievement;

public interface Achievement {
    int STATE_UNLOCKED = 0;
    int STATE_REVEALED = 1;
    int STATE_HIDDEN = 2;

    String getAchievementId();

    int getState();

    int getCurrentSteps();
}

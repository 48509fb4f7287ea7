// Stand-in for Play Games v2: the signed-in player's achievements.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

public interface AchievementsClient {
    void unlock(String id);

    void setSteps(String id, int numSteps);

    Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload);
}

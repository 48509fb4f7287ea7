// Stand-in for Play Games v2: the achievements a load returned.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AchievementBuffer implements Iterable<Achievement> {
    private List<Achievement> items;

    /**
     * The real buffer has no list constructor and wraps platform-held data instead.
     */
    public AchievementBuffer(List<Achievement> achievements) {
        this.items = new ArrayList<>(achievements);
    }

    public int getCount() {
        return items.size();
    }

    public Achievement get(int position) {
        return items.get(position);
    }

    @Override
    public Iterator<Achievement> iterator() {
        return items.iterator();
    }

    public void release() {
        items = new ArrayList<>();
    }
}

/*
 * Stand-in for the Scoreloop client (awards service, not served here): the user's achievements,
 * kept in memory; loading them always succeeds.
 */
package com.scoreloop.client.android.ui;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Award;
import com.scoreloop.client.android.core.model.Continuation;

import java.util.HashMap;
import java.util.Map;

public class ScoreloopManager {
    private final Map<String, Achievement> achievements = new HashMap<>();
    private boolean loaded;

    public boolean hasLoadedAchievements() {
        return loaded;
    }

    public void loadAchievements(Continuation<Boolean> continuation) {
        loaded = true;
        continuation.withValue(Boolean.TRUE, null);
    }

    public synchronized Achievement getAchievement(String awardId) {
        return achievements.computeIfAbsent(awardId, id -> new Achievement(new Award(id)));
    }

    public void achieveAward(String awardId, boolean showToast, boolean submitNow) {
        getAchievement(awardId).setAchieved(true);
    }
}

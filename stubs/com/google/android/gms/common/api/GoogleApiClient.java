/*
 * Stand-in for Google Play services (not served here): the client of the Play Games stand-in. A
 * connection always succeeds; the scores submitted and the achievements unlocked while connected
 * are kept here.
 */
package com.google.android.gms.common.api;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
    public final Map<String, Long> submittedScores = new LinkedHashMap<>();
    public final Set<String> unlockedAchievements = new LinkedHashSet<>();
    public final Map<String, Integer> achievementSteps = new LinkedHashMap<>();
    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}

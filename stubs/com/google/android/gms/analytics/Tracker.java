/*
 * Stand-in for Google Analytics (Play services, not served here): keeps the screens it is set to
 * and the hits it is given.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<String> screens = new ArrayList<>();
    public final List<Map<String, String>> hits = new ArrayList<>();

    public void send(Map<String, String> hit) {
        hits.add(hit);
    }

    public void setScreenName(String screenName) {
        screens.add(screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}

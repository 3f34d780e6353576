/*
 * Stand-in for the Scoreloop client (awards service, not served here): the one manager.
 */
package com.scoreloop.client.android.ui;

public final class ScoreloopManagerSingleton {
    private static final ScoreloopManager MANAGER = new ScoreloopManager();

    private ScoreloopManagerSingleton() {
    }

    public static ScoreloopManager get() {
        return MANAGER;
    }
}

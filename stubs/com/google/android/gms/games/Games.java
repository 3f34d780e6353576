/*
 * Stand-in for Google Play Games services (not served here): leaderboards and achievements kept in
 * the client, which must be connected; their screens are plain intents.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();

    private Games() {
    }

    private static void connected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("the games client is not connected");
        }
    }

    public static final class LeaderboardsApi {
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            connected(client);
            client.submittedScores.put(leaderboardId, score);
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD");
        }
    }

    public static final class AchievementsApi {
        public void unlock(GoogleApiClient client, String id) {
            connected(client);
            client.unlockedAchievements.add(id);
        }

        public void reveal(GoogleApiClient client, String id) {
            // Only checks the connection, unlike the library, which makes a hidden achievement
            // visible.
            connected(client);
        }

        public void increment(GoogleApiClient client, String id, int steps) {
            connected(client);
            // Steps add without cap and never unlock, unlike the library, which unlocks at the
            // step total.
            client.achievementSteps.merge(id, steps, Integer::sum);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }
    }
}

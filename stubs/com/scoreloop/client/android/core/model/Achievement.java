/*
 * Stand-in for the Scoreloop client (awards service, not served here): the user's state of one
 * award.
 */
package com.scoreloop.client.android.core.model;

public class Achievement {
    private final Award award;
    private boolean achieved;

    public Achievement(Award award) {
        this.award = award;
    }

    public Award getAward() {
        return award;
    }

    public boolean isAchieved() {
        return achieved;
    }

    public void setAchieved(boolean achieved) {
        this.achieved = achieved;
    }
}

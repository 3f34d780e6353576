/*
 * Stand-in for the Scoreloop client (awards service, not served here): an award, named by its
 * identifier.
 */
package com.scoreloop.client.android.core.model;

public class Award {
    private final String identifier;

    public Award(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLocalizedTitle() {
        return identifier;
    }

    public String getLocalizedDescription() {
        return "Award " + identifier;
    }
}

/*
 * Stand-in for the Scoreloop client (awards service, not served here): a callback with a result.
 */
package com.scoreloop.client.android.core.model;

public interface Continuation<T> {
    void withValue(T value, Exception error);
}

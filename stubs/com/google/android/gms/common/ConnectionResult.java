/*
 * Stand-in for Google Play services (not served here): the result code of a connection.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}

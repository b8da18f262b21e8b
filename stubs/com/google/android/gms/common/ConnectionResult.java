// Stand-in for Play services' ConnectionResult (not served here): the result codes callers compare with.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}

// Stand-in for Firebase Authentication (not served here): an ID token result.
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    public GetTokenResult(String token) {
        this.token = token;
    }

    /** The token. */
    public String getToken() {
        return token;
    }
}

package app.anons;

import androidx.lifecycle.MutableLiveData;

/**
 * Plain holder of the session status and token.
 */
public final class SessionStore {
    private final MutableLiveData<String> sessionStatus = new MutableLiveData<>();
    private String sessionToken;

    public MutableLiveData<String> getSessionStatus() {
        return sessionStatus;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}

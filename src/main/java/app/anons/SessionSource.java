package app.anons;

import androidx.lifecycle.MutableLiveData;

/**
 * Session state a view model hands out: its status and the one-shot token message.
 */
public interface SessionSource {
    MutableLiveData<String> getSessionStatus();

    void setSessionToken(String token);
}

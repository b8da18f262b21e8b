package app.anons;

import androidx.lifecycle.MutableLiveData;

/**
 * Session state a view model hands out: its status and the one-shot result message.
 */
public interface SessionSource {
    MutableLiveData<String> getSessionStatus();

    void setResultMessage(String message);
}

package app.anons;

import androidx.lifecycle.MutableLiveData;

/**
 * Plain holder of the session status and the one-shot result message.
 */
public final class SessionStore {
    private final MutableLiveData<String> sessionStatus = new MutableLiveData<>();
    private String resultMessage;

    public MutableLiveData<String> getSessionStatus() {
        return sessionStatus;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}

package core;

import java.util.concurrent.ExecutorService;

/**
 * A source of auth tokens: token updates go to a {@link Callback} on a given executor, a one-off
 * request answers a {@link TokenCallback}.
 */
public interface TokenSource {

    void fetchToken(ExecutorService executor, Callback callback);

    void getCachedToken(boolean forceRefresh, TokenCallback callback);

    /**
     * Receives each updated token.
     */
    interface Callback {
        void onTokenChanged(String token);
    }

    /**
     * Receives the token (null when there is none) or the failure's message.
     */
    interface TokenCallback {
        void onSuccess(String token);

        void onError(String message);
    }
}

package app.auth.tokens;

import core.TokenSource;

import java.util.concurrent.ExecutorService;

/**
 * Pairs an executor with the token callback that was registered
 * together with it.
 */
public final class ExecutionRequest {

    /**
     * The executor supplied with the callback.
     */
    public final ExecutorService executor;

    /**
     * The callback supplied with the executor.
     */
    public final TokenSource.Callback callback;

    /**
     * Constructs an immutable execution request.
     *
     * @param executor the executor to store
     * @param callback the callback to store
     */
    public ExecutionRequest(ExecutorService executor, TokenSource.Callback callback) {
        // Both fields are final and set only here, so a request never changes after construction.
        // Neither argument is checked for null.
        this.executor = executor;
        this.callback = callback;
    }

}

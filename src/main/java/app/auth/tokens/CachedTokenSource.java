package app.auth.tokens;

import core.TokenSource;

import provider.TaskProvider;
import provider.TaskResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Token source bound to a provider that becomes available later.
 * <p>
 * Its cached-token lookup answers with a {@code null} token.
 */
public class CachedTokenSource implements TokenSource {

    /** Provider that becomes available later. */
    private final TaskProvider providerSource;

    /** Reference that is cleared once the provider is available. */
    private final AtomicReference cachedToken;


    /**
     * Creates the source and clears the cached reference once the provider is available.
     *
     * @param providerSource provider that becomes available later
     */
    public CachedTokenSource(TaskProvider providerSource) {

        this.providerSource =
            providerSource;

        this.cachedToken =
            new AtomicReference<>();

        // Registered only after both fields are assigned, so clearToken finds cachedToken set even
        // if the provider calls back at once.
        providerSource.whenAvailable(
            this::clearToken);

    }


    /**
     * Reads the provider's value and builds an
     * {@link ExecutionRequest}; with no token to change, the callback is not called.
     *
     * @param executor executor supplied by the caller
     * @param callback token consumer supplied by the caller
     * @param task available provider
     */
    private static void resolveAndExecute(
        ExecutorService executor,
        Callback callback,
        TaskResult task
    ) {

        task.get();


        new ExecutionRequest(
            executor,
            callback
        );

    }


    /**
     * Reads the provider's value and clears the cached reference.
     */
    private void clearToken(
        TaskResult task
    ) {

        task.get();


        // After this, getCachedToken always reads null from the reference.
        cachedToken.set(null);

    }


    /**
     * Once the provider is available, hands it to {@link #resolveAndExecute}.
     *
     * @param executor executor supplied by the caller
     * @param callback token consumer supplied by the caller
     */
    @Override
    public void fetchToken(
            ExecutorService executor,
            Callback callback
    ) {

        // Each call registers its own listener, capturing this executor and callback. Nothing from
        // one call is kept for the next.
        providerSource.whenAvailable(task ->

            resolveAndExecute(
                executor,
                callback,
                task
            )
       );


    }


    /**
     * Reports a {@code null} token.
     *
     * @param forceRefresh not used
     * @param callback token consumer supplied by the caller
     */
    @Override
    public void getCachedToken(
            boolean forceRefresh,
            TokenCallback callback
    ) {

        // The token reported is always null, whatever the reference held and whatever forceRefresh
        // is.
        callback.onSuccess(null);

    }

}

package app.auth.tokens;

import auth.AuthProvider;

import authresult.TokenUpdate;

import core.TokenSource;

import errors.ApiUnavailableException;

import provider.TaskProvider;
import provider.TaskResult;

import signin.NoSignedInUserException;

import com.google.firebase.auth.GetTokenResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Token source backed by an auth provider that becomes available later. Requests tokens from the provider, optionally forcing a refresh, and forwards its token updates to listeners.
 */
public class AuthTokenSource implements TokenSource {

    /**
     * Delivers the auth provider once it is available.
     */
    private final TaskProvider providerSource;

    /**
     * Holds the auth provider once it is available.
     */
    private final AtomicReference cachedProvider;


    /**
     * Creates a new token source and stores the auth provider as soon as it becomes available.
     *
     * @param providerSource provider that delivers the auth provider.
     */
    public AuthTokenSource(TaskProvider providerSource) {

        this.providerSource = providerSource;

        this.cachedProvider =
            new AtomicReference<>();

        // Registered only after cachedProvider is assigned, so cacheProvider can store into it even
        // if the provider calls back at once.
        providerSource.whenAvailable(
            this::cacheProvider);

    }


    /** Checks whether the failure only means that no token is available. */
    private static boolean isNoTokenError(
        Exception error
    ) {

        // Only these two types count. Any other exception, including a null one, is treated as a
        // real error.
        return error
            instanceof ApiUnavailableException ||

            error
            instanceof NoSignedInUserException;

    }


    /** Delivers the updated token to the callback. */
    private static void deliverResult(
        Callback callback,
        TokenUpdate result
    ) {

        callback.onTokenChanged(
            result.getToken());

    }


    /** Schedules the callback execution on the supplied executor. */
    private static void executeDelivery(
        ExecutorService executor,
        Callback callback,
        TokenUpdate result
    ) {

        // The callback runs on the caller's executor, not on the thread that fired the token
        // listener.
        executor.execute(() ->
            deliverResult(callback, result));

    }


    /** Registers a listener on the auth provider that forwards token updates through the executor. */
    private static void chainTask(
        ExecutorService executor,
        Callback callback,
        TaskResult task
    ) {

        AuthProvider provider =
            (AuthProvider)task.get();

        // Each fetchToken call adds another listener and none is removed here. After n calls,
        // every token update is delivered n times.
        provider.addTokenListener(update ->
            executeDelivery(
                executor,
                callback,
                update
            ));

    }


    /** Delivers a valid token to the callback. */
    private static void deliverUserToken(
        TokenCallback callback,
        GetTokenResult result
    ) {

        callback.onSuccess(
            result.getToken());

    }


    /** Reports a {@code null} token for failures that only mean no token is available, and the message for all others. */
    private static void deliverError(
        TokenCallback callback,
        Exception error
    ) {

        // An unavailable API or no signed-in user is reported as a null token, the same as having
        // no token. Only other failures reach onError.
        if (isNoTokenError(error)) {

            callback.onSuccess(null);

        } else {

            callback.onError(
                error.getMessage());

        }

    }


    /** Stores the available auth provider for later access. */
    private void cacheProvider(
        TaskResult task
    ) {

        // The cast requires the provider's value to be an AuthProvider. Any other type fails with
        // ClassCastException.
        cachedProvider.set(
            (AuthProvider)task.get());

    }


    /**
     * Once the auth provider is available, forwards each of its token updates to the callback on the given executor.
     *
     * @param executor executor that will run the callback delivery.
     * @param callback consumer that receives the updated token string.
     */
    @Override
    public void fetchToken(
            ExecutorService executor,
            Callback callback
    ) {

        providerSource.whenAvailable(task ->
            chainTask(
                executor,
                callback,
                task
        ));

    }


    /**
     * Requests a token from the auth provider if it is already available, optionally forcing a refresh; reports {@code null} when the provider is missing or the failure only means no token is available, and reports other errors via the token callback.
     *
     * @param forceRefresh whether to force a refresh of the token.
     * @param callback receiver for the token value (string) or a failure/empty signal.
     */
    @Override
    public void getCachedToken(
            boolean forceRefresh,
            TokenCallback callback
    ) {

        // Stays null until the provider is available. Until then requests are answered at once
        // instead of waiting.
        AuthProvider provider =
            (AuthProvider)cachedProvider.get();

        if (provider != null) {

            provider.requestToken(forceRefresh)
                .addOnSuccessListener(result ->
                deliverUserToken(
                    callback,
                    result
                )).addOnFailureListener(error ->
                deliverError(
                    callback,
                    error
                ));

        } else {

            // A missing provider gives the same null token as a "no token" failure.
            callback.onSuccess(null);
        }

    }

}

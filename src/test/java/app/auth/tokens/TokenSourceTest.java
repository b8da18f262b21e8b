/*
 * Checks two token sources built on a provider that becomes available later. Later queues handlers
 * until provide() supplies a value and then calls them. Auth records each forceRefresh flag and
 * returns a task already completed with a token or with its set failure. Answers records each
 * callback as a line of text. AuthTokenSource answers a null token before the auth provider
 * arrives, asks the provider afterwards, and forwards the provider's token changes to the
 * fetchToken listener on the given executor; CachedTokenSource answers a null token in every case
 * shown.
 */
package app.auth.tokens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import auth.AuthProvider;
import authresult.TokenUpdate;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.GetTokenResult;
import core.TokenSource;
import errors.ApiUnavailableException;
import provider.TaskProvider;
import signin.NoSignedInUserException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenSourceTest {

    /** The caller's side: a provider available later, and the auth provider itself. */
    static class Later implements TaskProvider {
        /**
         * Handlers asked for before provide(); they are called in that order once a value arrives.
         */
        final List<Handler> waiting = new ArrayList<>();
        Object value;
        @Override public void whenAvailable(Handler handler) {
            // A value that is already set is handed over at once, which is why the second test can
            // provide the Auth before it builds the source.
            if (value != null) handler.handle(() -> value); else waiting.add(handler);
        }
        void provide(Object v) {
            value = v;
            waiting.forEach(h -> h.handle(() -> v));
        }
    }

    static class Auth implements AuthProvider {
        final List<TokenListener> listeners = new ArrayList<>();
        final List<Boolean> requests = new ArrayList<>();
        Exception failure;
        @Override public Task<GetTokenResult> requestToken(boolean forceRefresh) {
            requests.add(forceRefresh);
            TaskCompletionSource<GetTokenResult> source = new TaskCompletionSource<>();
            // The token text carries the flag, so a request with true answers "token-true".
            if (failure != null) source.setException(failure);
            else source.setResult(new GetTokenResult("token-" + forceRefresh));
            return source.getTask();
        }
        @Override public void addTokenListener(TokenListener listener) { listeners.add(listener); }
    }

    static class Answers implements TokenSource.TokenCallback {
        final List<String> seen = new ArrayList<>();
        @Override public void onSuccess(String token) { seen.add("token:" + token); }
        @Override public void onError(String message) { seen.add("error:" + message); }
    }

    /**
     * Runs the main looper's queued work; each test checks the callbacks only after this, so
     * answers posted to the looper have arrived.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void authSourceAnswersTokensAndForwardsUpdatesOnceAvailable() throws Exception {
        Later later = new Later();
        AuthTokenSource source = new AuthTokenSource(later);
        Answers answers = new Answers();
        // No auth provider is available yet, so the answer is a null token and nothing is
        // requested.
        source.getCachedToken(true, answers);
        assertEquals(List.of("token:null"), answers.seen);

        List<String> updates = new ArrayList<>();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Registered before provide(), so the source can attach its token listener only once the
        // Auth arrives; the size check below shows it is attached once.
        source.fetchToken(executor, updates::add);
        Auth auth = new Auth();
        later.provide(auth);

        source.getCachedToken(true, answers);
        idle();
        assertEquals(List.of("token:null", "token:token-true"), answers.seen);
        assertEquals(List.of(true), auth.requests);

        assertEquals(1, auth.listeners.size());
        // Calls the listener the source added to the Auth, as a real token change would.
        auth.listeners.get(0).onTokenChanged(new TokenUpdate("fresh"));
        // The update travels through the executor; shutting it down and waiting up to five seconds
        // makes sure the forwarded value is in the list before the check.
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(List.of("fresh"), updates);
    }

    @Test
    public void noUserAndUnavailableApiGiveNullTokenOtherFailuresTheirMessage() {
        Later later = new Later();
        Auth auth = new Auth();
        later.provide(auth);
        AuthTokenSource source = new AuthTokenSource(later);
        Answers answers = new Answers();

        // Each failure is set before its call and each task completes at once, so the three
        // answers arrive in call order.
        auth.failure = new NoSignedInUserException("no user");
        source.getCachedToken(false, answers);
        auth.failure = new ApiUnavailableException("no api");
        source.getCachedToken(false, answers);
        auth.failure = new IllegalStateException("server said no");
        source.getCachedToken(false, answers);
        idle();
        // The no-user and unavailable-API failures both become a null token, while any other
        // failure hands its message to onError.
        assertEquals(List.of("token:null", "token:null", "error:server said no"), answers.seen);
    }

    @Test
    public void cachedSourceAlwaysAnswersNullToken() {
        Later later = new Later();
        CachedTokenSource source = new CachedTokenSource(later);
        Answers answers = new Answers();
        source.getCachedToken(false, answers);
        // This change listener never adds a "changed:" line, since only the two null-token answers
        // appear.
        source.fetchToken(null, token -> answers.seen.add("changed:" + token));
        later.provide(new Auth());
        source.getCachedToken(true, answers);
        idle();
        assertEquals(List.of("token:null", "token:null"), answers.seen);
    }
}

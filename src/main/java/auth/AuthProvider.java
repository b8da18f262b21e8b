package auth;

import authresult.TokenUpdate;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

/**
 * Gives the signed-in user's token on request and tells listeners of every token change.
 */
public interface AuthProvider {

    Task<GetTokenResult> requestToken(boolean forceRefresh);

    void addTokenListener(TokenListener listener);

    /**
     * Receives each token change.
     */
    interface TokenListener {
        void onTokenChanged(TokenUpdate update);
    }
}

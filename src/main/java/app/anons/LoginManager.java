/*
 * Drives the Firebase sign-in flow by building the FirebaseUI intent for email and Google sign-in
 * and starting it for a result. It also reads the current user's uid and offers two sign-out
 * paths: one starts sign-in again, the other recreates the activity. All auth state lives in
 * FirebaseAuth, and the singleton holds none of its own.
 */
package app.anons;

import android.app.Activity;
import android.content.Intent;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import app.logging.AppLog;

public final class LoginManager {

    public static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static void launchSignIn(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        // request code of the sign-in flow
        INSTANCE.startSignIn(activity, 123);
    }

    private final void startSignIn(Activity activity, int requestCode) {
        List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.EmailBuilder().build(), new AuthUI.IdpConfig.GoogleBuilder().build());
        Intent signInIntent = AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers).setPrivacyPolicyUrl("https://app.example/policies/privacy_policy.html").build();
        // The result comes back to the activity's onActivityResult with the given request code:
        // 123 from launchSignIn and 9000 from signOutAndSignIn, so the two flows can be told apart
        // there.
        activity.startActivityForResult(signInIntent, requestCode);
    }

    public final String getUid() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(auth, "getInstance(...)");
        String LOG_TAG = "Login";
        AppLog.Logger logger = AppLog.INSTANCE;
        logger.log(LOG_TAG, "getUid: getUid");
        // Returns null when nobody is signed in; otherwise it returns the current user's uid.
        if (auth.getCurrentUser() == null) {
            logger.log(LOG_TAG, "getUid: auth.getCurrentUser == null");
            return null;
        } else {
            FirebaseUser user = auth.getCurrentUser();
            Intrinsics.checkNotNull(user);
            logger.log(LOG_TAG, "uid: " + user.getUid());
            FirebaseUser currentUser = auth.getCurrentUser();
            Intrinsics.checkNotNull(currentUser);
            return currentUser.getUid();
        }
    }

    public final void signOutAndSignIn(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        // Signing out first means the sign-in screen starts with no current user.
        FirebaseAuth.getInstance().signOut();
        startSignIn(activity, 9000);
    }

    public final void signOutAndRecreate(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        FirebaseAuth.getInstance().signOut();
        // recreate() rebuilds the activity, so its start-up code runs again, now with no signed-in
        // user.
        activity.recreate();
    }
}

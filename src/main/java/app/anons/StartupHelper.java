package app.anons;

import com.google.firebase.auth.FirebaseAuth;
import com.pl.ajoinfinity.gejanonsepolska.activities.MainActivity;
import com.pl.ajoinfinity.gejanonsepolska.user.UserRecord;

/**
 * What MainActivity does once its screen is set up.
 */
public final class StartupHelper {
    private StartupHelper() {
    }

    /**
     * Signed in: saves a user record for the current uid. Signed out: shows the login button.
     */
    public static void onMainActivityCreated(MainActivity activity) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null) {
            UserRecord userRecord = new UserRecord();
            userRecord.init_uid(auth);
            userRecord.saveUserRecord();
        } else {
            activity.getViewModel().setShowLoginButton(true);
        }
    }
}

// Stand-in for Firebase app start-up (FirebaseApp.initializeApp, not served here): keeps the application
// context that the sign-in stand-in opens its screen with.
package e3;

import android.content.Context;

public final class e_2 {
    private static Context applicationContext;

    private e_2() {
    }

    public static void r(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}

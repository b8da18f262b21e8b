// Stand-in for Firebase app start-up (FirebaseApp.initializeApp, not served here): keeps the application
// context that the sign-in stand-in opens its screen with.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static Context applicationContext;

    private FirebaseApp() {
    }

    public static void initializeApp(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}

// Stand-in for FirebaseUI Auth (its sign-in needs Firebase Auth and Play services, not served here): builds
// the intent of the stand-in sign-in screen SignInStandInActivity; provider and policy settings are accepted.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;

import java.util.List;

public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {
        private IdpConfig() {
        }

        public static final class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    public static final class SignInIntentBuilder {
        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        /** The privacy policy address. */
        public SignInIntentBuilder setPrivacyPolicyUrl(String privacyPolicyUrl) {
            return this;
        }

        public Intent build() {
            Context context = FirebaseApp.getApplicationContext();
            if (context == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process: call FirebaseApp.initializeApp(context) first");
            return new Intent(context, SignInStandInActivity.class);
        }
    }
}

// Stand-in for FirebaseUI Auth (not served here): the result the stand-in sign-in screen returns.
package com.firebase.ui.auth;

import android.content.Intent;

import java.io.Serializable;

public class IdpResponse implements Serializable {
    private static final String EXTRA_IDP_RESPONSE = "extra_idp_response";

    private final boolean isNewUser;

    IdpResponse(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return resultIntent == null ? null : (IdpResponse) resultIntent.getSerializableExtra(EXTRA_IDP_RESPONSE);
    }

    /** Whether the user signed in for the first time. */
    public boolean isNewUser() {
        return isNewUser;
    }

    Intent toIntent() {
        return new Intent().putExtra(EXTRA_IDP_RESPONSE, this);
    }
}

// Stand-in for Firebase Authentication (not served here): a signed-in account of the auth stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** The stand-in sign-in asks for an email only, so there is no phone number. */
    public String getPhoneNumber() {
        return null;
    }

    /** The stand-in sign-in asks for an email only, so there is no display name. */
    public String getDisplayName() {
        return null;
    }

    /** Removes the account and signs it out. */
    public Task<Void> delete() {
        FirebaseAuth.getInstance().deleteAccount(this);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}

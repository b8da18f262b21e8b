/*
 * Registers the signed-in user: Factory.register builds a record, copies the uid and email from
 * the signed-in user, and saves it at userRegistrationPath(uid). With nobody signed in, nothing is
 * written.
 */
package com.pl.ajoinfinity.gejanonsepolska.user;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.firebase.FirebasePaths;
import app.logging.AppLog;

public final class UserRegistration extends User {
    public static final Factory companion = new Factory(null);
    private final long createdAt = System.currentTimeMillis();

    /** Saved with the record, as the database stores only public fields and getters. */
    public final long getCreatedAt() {
        return createdAt;
    }

    public static final void saveUser(UserRegistration registration) {
        registration.saveUserWithEmail();
    }

    /**
     * Refreshes email from the signed-in user, then writes the whole object including createdAt. A
     * null uid skips the write.
     */
    private final void saveUserWithEmail() {
        if (uid != null) {
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
            Intrinsics.checkNotNullExpressionValue(databaseReference, "getReference(...)");
            databaseReference = databaseReference.child(FirebasePaths.INSTANCE.userRegistrationPath(uid));
            Intrinsics.checkNotNullExpressionValue(databaseReference, "child(...)");
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            if (currentUser != null) {
                email = currentUser.getEmail();
            }
            databaseReference.setValue(this);
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * createdAt is taken here at construction, and saveUser runs only after init_uid has set
         * uid.
         */
        public final void register() {
            AppLog.INSTANCE.d("User", "New User");
            UserRegistration registration = new UserRegistration();
            FirebaseAuth auth = FirebaseAuth.getInstance();
            Intrinsics.checkNotNullExpressionValue(auth, "getInstance(...)");
            FirebaseUser currentUser = auth.getCurrentUser();
            if (currentUser != null) {
                registration.init_uid(auth);
                registration.email = currentUser.getEmail();
                UserRegistration.saveUser(registration);
            }
        }
    }
}

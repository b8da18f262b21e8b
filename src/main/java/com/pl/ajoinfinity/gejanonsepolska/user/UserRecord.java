package com.pl.ajoinfinity.gejanonsepolska.user;

import k5.l_2;

import D4.FirebasePaths;

public final class UserRecord extends com.pl.ajoinfinity.gejanonsepolska.user.User {
    /**
     * Fixed when the object is constructed, not when it is saved.
     */
    private final long createdAt = System.currentTimeMillis();

    public final void saveUserRecord() {
        com.google.firebase.database.b_2 databaseReference = com.google.firebase.database.c_2.c().f();
        l_2.e(databaseReference, "getReference(...)");
        // The path is built from uid as it stands; nothing here fills uid in.
        databaseReference = databaseReference.x(FirebasePaths.INSTANCE.userRecordPath(uid));
        l_2.e(databaseReference, "child(...)");
        databaseReference.B(this);
    }
}

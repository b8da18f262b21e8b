/*
 * Stores a user profile plus its creation time at userRecordPath(uid) as one object. createdAt is
 * fixed when the object is built, so a later save keeps that time. saveUserRecord does not check
 * uid, so it must be set beforehand.
 */
package com.pl.ajoinfinity.gejanonsepolska.user;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import kotlin.jvm.internal.Intrinsics;

import app.firebase.FirebasePaths;

public final class UserRecord extends User {
    private final long createdAt = System.currentTimeMillis();

    /** Saved with the record, as the database stores only public fields and getters. */
    public final long getCreatedAt() {
        return createdAt;
    }

    public final void saveUserRecord() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        Intrinsics.checkNotNullExpressionValue(databaseReference, "getReference(...)");
        databaseReference = databaseReference.child(FirebasePaths.INSTANCE.userRecordPath(uid));
        Intrinsics.checkNotNullExpressionValue(databaseReference, "child(...)");
        databaseReference.setValue(this);
    }
}

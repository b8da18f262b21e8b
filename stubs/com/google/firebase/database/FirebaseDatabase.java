// Stand-in for Firebase Realtime Database (not served here): the in-process database. Writes under admin/
// succeed only for a signed-in uid that addAdminUid has put on its admin list.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Repo repo = new Repo();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** Puts uid on the admin list: that user, when signed in, may write under admin/. */
    public static void addAdminUid(String uid) {
        INSTANCE.repo.addAdminUid(uid);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, Collections.emptyList());
    }

    // The data lives in this process, so log, persistence and cache settings are accepted and change nothing.
    public void setLogLevel(Logger.Level level) {
    }

    public void setPersistenceEnabled(boolean enabled) {
    }

    public void setPersistenceCacheSizeBytes(long cacheSizeInBytes) {
    }
}

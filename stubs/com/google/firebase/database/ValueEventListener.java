// Stand-in for Firebase Realtime Database (not served here): listener for the whole value of a query, method set as the callers implement it.
package com.google.firebase.database;

public interface ValueEventListener {
    /** The data changed (and once for what is there when attached). */
    void b(DataSnapshot snapshot);

    /** The listener was cancelled. */
    void a(DatabaseError error);
}

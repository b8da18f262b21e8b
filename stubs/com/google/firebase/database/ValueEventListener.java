// Stand-in for Firebase Realtime Database (not served here): listener for the whole value of a query.
package com.google.firebase.database;

public interface ValueEventListener {
    /** The data changed (and once for what is there when attached). */
    void onDataChange(DataSnapshot snapshot);

    /** The listener was cancelled. */
    void onCancelled(DatabaseError error);
}

// Stand-in for Firebase Realtime Database (not served here): listener for the children of a query, method set as the callers implement it.
package com.google.firebase.database;

public interface ChildEventListener {
    /** A child was added. */
    void c(DataSnapshot snapshot, String previousChildName);

    /** A child changed. */
    void b(DataSnapshot snapshot, String previousChildName);

    /** A child moved in the query's order. */
    void d(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

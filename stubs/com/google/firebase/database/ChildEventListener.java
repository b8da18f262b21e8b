// Stand-in for Firebase Realtime Database (not served here): listener for the children of a query.
package com.google.firebase.database;

public interface ChildEventListener {
    /** A child was added. */
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    /** A child changed. */
    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    /** A child moved in the query's order. */
    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

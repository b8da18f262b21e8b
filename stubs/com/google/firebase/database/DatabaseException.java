// Stand-in for Firebase Realtime Database (not served here): the exception of a failed database call.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}

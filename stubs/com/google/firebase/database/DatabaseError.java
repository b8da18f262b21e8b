// Stand-in for Firebase Realtime Database (not served here): an error with the real library's code.
package com.google.firebase.database;

public class DatabaseError {
    public static final int PERMISSION_DENIED = -3;
    public static final int DISCONNECTED = -4;
    public static final int NETWORK_ERROR = -24;

    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static DatabaseError fromCode(int code) {
        switch (code) {
            case PERMISSION_DENIED:
                return new DatabaseError(code, "Permission denied");
            case DISCONNECTED:
                return new DatabaseError(code, "The operation had to be aborted due to a network disconnect.");
            case NETWORK_ERROR:
                return new DatabaseError(code, "The operation could not be performed due to a network error.");
            // An unknown code gets a generic message in this stub, while the real library throws
            // IllegalArgumentException.
            default:
                return new DatabaseError(code, "Database error " + code);
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}

// Stand-in for Firebase Realtime Database (not served here): the log levels setLogLevel accepts.
package com.google.firebase.database;

public interface Logger {
    enum Level { DEBUG, INFO, WARN, ERROR, NONE }
}

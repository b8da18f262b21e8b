// Stand-in for a Firebase Realtime Database internal (not served here): a query's parameters (none are read here).
package com.google.firebase.database.core.view;

public final class QueryParams {
    @Override
    public String toString() {
        return "QueryParams{}";
    }
}

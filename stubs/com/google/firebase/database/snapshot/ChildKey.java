// Stand-in for a Firebase Realtime Database internal (not served here): a child key, one segment of a path.
package com.google.firebase.database.snapshot;

public final class ChildKey {
    private final String key;

    public ChildKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChildKey && key.equals(((ChildKey) other).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}

// Stand-in for a Firebase Realtime Database internal (not served here): a path, a list of child-key segments.
package com.google.firebase.database.core;

import com.google.firebase.database.snapshot.ChildKey;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Path {
    private static final Path EMPTY = new Path(Collections.emptyList());

    private final List<ChildKey> segments;

    private Path(List<ChildKey> segments) {
        this.segments = segments;
    }

    /** A path of the given segments, in order. */
    public Path(ChildKey... keys) {
        this(Arrays.asList(keys.clone()));
    }

    /** The empty (root) path. */
    public static Path getEmptyPath() {
        return EMPTY;
    }

    public boolean isEmpty() {
        return segments.isEmpty();
    }

    /** The first segment, or null for the root path. */
    public ChildKey getFront() {
        return segments.isEmpty() ? null : segments.get(0);
    }

    /** The path without its first segment (the root path stays the root path). */
    public Path popFront() {
        return segments.isEmpty() ? this : new Path(segments.subList(1, segments.size()));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Path && segments.equals(((Path) other).segments);
    }

    @Override
    public int hashCode() {
        return segments.hashCode();
    }

    @Override
    public String toString() {
        if (segments.isEmpty()) {
            return "/";
        }
        StringBuilder text = new StringBuilder();
        for (ChildKey key : segments) {
            text.append('/').append(key);
        }
        return text.toString();
    }
}

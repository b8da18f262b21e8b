// Stand-in for a Firebase Realtime Database internal (not served here): a path, a list of child-key segments.
package D3;

import L3.b_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class l_2 {
    private static final l_2 EMPTY = new l_2(Collections.emptyList());

    private final List<b_2> segments;

    private l_2(List<b_2> segments) {
        this.segments = segments;
    }

    /** A path of the given segments, in order. */
    public l_2(b_2... keys) {
        this(Arrays.asList(keys.clone()));
    }

    /** The empty (root) path. */
    public static l_2 s() {
        return EMPTY;
    }

    public boolean isEmpty() {
        return segments.isEmpty();
    }

    /** The first segment, or null for the root path. */
    public b_2 t() {
        return segments.isEmpty() ? null : segments.get(0);
    }

    /** The path without its first segment (the root path stays the root path). */
    public l_2 x() {
        return segments.isEmpty() ? this : new l_2(segments.subList(1, segments.size()));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof l_2 && segments.equals(((l_2) other).segments);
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
        for (b_2 key : segments) {
            text.append('/').append(key);
        }
        return text.toString();
    }
}

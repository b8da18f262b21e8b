// Stand-in for a Firebase Realtime Database internal (not served here): a node, a leaf value or children by key.
package L3;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class n_2 {
    public static final n_2 EMPTY = new n_2(Collections.emptyMap());

    private final Object value;
    private final Map<b_2, n_2> children;

    /** A leaf holding the value. */
    public n_2(Object value) {
        this.value = value;
        this.children = Collections.emptyMap();
    }

    /** A node with the given children. */
    public n_2(Map<b_2, n_2> children) {
        this.value = null;
        this.children = Collections.unmodifiableMap(new LinkedHashMap<>(children));
    }

    /** The immediate child at the key; the empty node when there is none. */
    public n_2 Y(b_2 key) {
        n_2 child = children.get(key);
        return child != null ? child : EMPTY;
    }

    @Override
    public String toString() {
        return value != null ? String.valueOf(value) : children.toString();
    }
}

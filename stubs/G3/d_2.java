// Stand-in for a Firebase Realtime Database internal (not served here): an immutable tree, a value and children by key.
package G3;

import D3.l_2;
import L3.b_2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class d_2<T> {
    private final T value;
    private final Map<b_2, d_2<T>> children;

    public d_2(T value) {
        this(value, Collections.emptyMap());
    }

    public d_2(T value, Map<b_2, d_2<T>> children) {
        this.value = value;
        this.children = Collections.unmodifiableMap(new LinkedHashMap<>(children));
    }

    public T getValue() {
        return value;
    }

    /** The children by key. */
    public Map<b_2, d_2<T>> n() {
        return children;
    }

    public boolean isEmpty() {
        return value == null && children.isEmpty();
    }

    /** The subtree at the path; an empty tree where the path leads nowhere. */
    public d_2<T> y(l_2 path) {
        d_2<T> tree = this;
        for (l_2 rest = path; !rest.isEmpty(); rest = rest.x()) {
            tree = tree.children.get(rest.t());
            if (tree == null) {
                return new d_2<>(null);
            }
        }
        return tree;
    }

    @Override
    public String toString() {
        return "ImmutableTree { value=" + value + ", children=" + children + " }";
    }
}

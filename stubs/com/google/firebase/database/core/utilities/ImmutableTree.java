// Stand-in for a Firebase Realtime Database internal (not served here): an immutable tree, a value and children by key.
package com.google.firebase.database.core.utilities;

import com.google.firebase.database.core.Path;
import com.google.firebase.database.snapshot.ChildKey;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ImmutableTree<T> {
    private final T value;
    private final Map<ChildKey, ImmutableTree<T>> children;

    public ImmutableTree(T value) {
        this(value, Collections.emptyMap());
    }

    public ImmutableTree(T value, Map<ChildKey, ImmutableTree<T>> children) {
        this.value = value;
        this.children = Collections.unmodifiableMap(new LinkedHashMap<>(children));
    }

    public T getValue() {
        return value;
    }

    /** The children by key. */
    public Map<ChildKey, ImmutableTree<T>> getChildren() {
        return children;
    }

    public boolean isEmpty() {
        return value == null && children.isEmpty();
    }

    /** The subtree at the path; an empty tree where the path leads nowhere. */
    public ImmutableTree<T> subtree(Path path) {
        ImmutableTree<T> tree = this;
        for (Path rest = path; !rest.isEmpty(); rest = rest.popFront()) {
            tree = tree.children.get(rest.getFront());
            if (tree == null) {
                return new ImmutableTree<>(null);
            }
        }
        return tree;
    }

    @Override
    public String toString() {
        return "ImmutableTree { value=" + value + ", children=" + children + " }";
    }
}

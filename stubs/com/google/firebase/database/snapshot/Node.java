// Stand-in for a Firebase Realtime Database internal (not served here): a node, a leaf value or children by key.
package com.google.firebase.database.snapshot;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Node {
    public static final Node EMPTY = new Node(Collections.emptyMap());

    private final Object value;
    private final Map<ChildKey, Node> children;

    /** A leaf holding the value. */
    public Node(Object value) {
        this.value = value;
        this.children = Collections.emptyMap();
    }

    /** A node with the given children. */
    public Node(Map<ChildKey, Node> children) {
        this.value = null;
        this.children = Collections.unmodifiableMap(new LinkedHashMap<>(children));
    }

    /** The immediate child at the key; the empty node when there is none. */
    public Node getImmediateChild(ChildKey key) {
        Node child = children.get(key);
        return child != null ? child : EMPTY;
    }

    @Override
    public String toString() {
        return value != null ? String.valueOf(value) : children.toString();
    }
}

// Stand-in for a Firebase Realtime Database internal (not served here): a compound write, a tree of nodes written at paths.
package com.google.firebase.database.core;

import com.google.firebase.database.core.utilities.ImmutableTree;
import com.google.firebase.database.snapshot.Node;

public final class CompoundWrite {
    private final ImmutableTree<Node> writeTree;

    public CompoundWrite(ImmutableTree<Node> writeTree) {
        this.writeTree = writeTree;
    }

    /** The writes below the path; a write at or above the path is cut down to the path's part. */
    public CompoundWrite childCompoundWrite(Path path) {
        ImmutableTree<Node> tree = writeTree;
        for (Path rest = path; !rest.isEmpty(); rest = rest.popFront()) {
            if (tree.getValue() != null) {
                Node node = tree.getValue();
                for (; !rest.isEmpty(); rest = rest.popFront()) {
                    node = node.getImmediateChild(rest.getFront());
                }
                return new CompoundWrite(new ImmutableTree<>(node));
            }
            tree = tree.subtree(new Path(rest.getFront()));
        }
        return new CompoundWrite(tree);
    }

    public boolean isEmpty() {
        return writeTree.isEmpty();
    }

    /** The node written at the root, or null. */
    public Node rootWrite() {
        return writeTree.getValue();
    }

    @Override
    public String toString() {
        return "CompoundWrite { " + writeTree + " }";
    }
}

// Stand-in for a Firebase Realtime Database internal (not served here): a compound write, a tree of nodes written at paths.
package D3;

import G3.d_2;
import L3.n_2;

public final class b_2 {
    private final d_2<n_2> writeTree;

    public b_2(d_2<n_2> writeTree) {
        this.writeTree = writeTree;
    }

    /** The writes below the path; a write at or above the path is cut down to the path's part. */
    public b_2 j(l_2 path) {
        d_2<n_2> tree = writeTree;
        for (l_2 rest = path; !rest.isEmpty(); rest = rest.x()) {
            if (tree.getValue() != null) {
                n_2 node = tree.getValue();
                for (; !rest.isEmpty(); rest = rest.x()) {
                    node = node.Y(rest.t());
                }
                return new b_2(new d_2<>(node));
            }
            tree = tree.y(new l_2(rest.t()));
        }
        return new b_2(tree);
    }

    public boolean isEmpty() {
        return writeTree.isEmpty();
    }

    /** The node written at the root, or null. */
    public n_2 x() {
        return writeTree.getValue();
    }

    @Override
    public String toString() {
        return "CompoundWrite { " + writeTree + " }";
    }
}

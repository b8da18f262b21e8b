/*
 * Tests operationForChild on the four operation types, which narrows an operation to one child key
 * while descending the data tree. key and path build ChildKey and Path values from strings. While
 * an operation's path is not empty, narrowing by its first segment gives the same kind of
 * operation with that segment removed. At the root, each type behaves differently: an overwrite
 * moves into its snapshot, a merge moves into its tree, an acknowledgement into its affected tree,
 * and a listen-complete stays at the root.
 */
package operation;

import static org.junit.Assert.*;

import com.google.firebase.database.core.CompoundWrite;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.utilities.ImmutableTree;
import com.google.firebase.database.core.view.QueryParams;
import com.google.firebase.database.snapshot.ChildKey;
import com.google.firebase.database.snapshot.Node;

import java.util.Map;

import org.junit.Test;

public class OperationTest {

    private static ChildKey key(String key) {
        return new ChildKey(key);
    }

    /**
     * Each string becomes one segment, so path("a", "b") is a two-segment path and no arguments
     * give an empty one.
     */
    private static Path path(String... keys) {
        ChildKey[] segments = new ChildKey[keys.length];
        for (int i = 0; i < keys.length; i++) segments[i] = key(keys[i]);
        return new Path(segments);
    }

    /**
     * Walks an overwrite from a/b down to the root and then into its snapshot.
     */
    @Test
    public void overwriteNarrowsAlongItsPathThenIntoTheSnapshot() {
        Node leaf = new Node("v");
        Node snapshot = new Node(Map.of(key("x"), leaf));
        Operation op = new OverwriteOperation(OperationSource.USER_SOURCE, path("a", "b"), snapshot);

        // The snapshot is passed on as the same object while only the path gets shorter.
        OverwriteOperation atB = (OverwriteOperation) op.operationForChild(key("a"));
        assertEquals(path("b"), atB.getPath());
        assertSame(snapshot, atB.getSnapshot());
        OverwriteOperation atRoot = (OverwriteOperation) atB.operationForChild(key("b"));
        assertTrue(atRoot.getPath().isEmpty());
        // At the root, narrowing takes the child node from the snapshot. A key with no child gives
        // Node.EMPTY rather than null.
        OverwriteOperation child = (OverwriteOperation) atRoot.operationForChild(key("x"));
        assertSame(leaf, child.getSnapshot());
        assertSame(Node.EMPTY, ((OverwriteOperation) atRoot.operationForChild(key("nope"))).getSnapshot());
    }

    /**
     * Checks that a merge narrows to an overwrite, to a smaller merge, or to null.
     */
    @Test
    public void mergeNarrowsToOverwriteMergeOrNothing() {
        Node leaf = new Node(1);
        Node deep = new Node(2);
        // The root has no value. "x" holds leaf, and "y" holds only a subtree in which "z" holds
        // deep.
        ImmutableTree<Node> tree = new ImmutableTree<>(null, Map.of(
                key("x"), new ImmutableTree<>(leaf),
                key("y"), new ImmutableTree<>(null, Map.of(key("z"), new ImmutableTree<>(deep)))));
        CompoundWrite children = new CompoundWrite(tree);
        MergeOperation root = new MergeOperation(OperationSource.SERVER_SOURCE, Path.getEmptyPath(), children);

        // A child key with a value at its tree node becomes an overwrite of that value and keeps
        // the merge's source.
        Operation x = root.operationForChild(key("x"));
        assertSame(leaf, ((OverwriteOperation) x).getSnapshot());
        assertSame(OperationSource.SERVER_SOURCE, x.getSource());

        // A child key with only a subtree becomes a merge at the root over that subtree. A key not
        // in the tree gives null.
        MergeOperation y = (MergeOperation) root.operationForChild(key("y"));
        assertTrue(y.getPath().isEmpty());
        assertSame(deep, ((OverwriteOperation) y.operationForChild(key("z"))).getSnapshot());
        assertNull(root.operationForChild(key("w")));

        // Along the path, narrowing keeps the same children object, and any key other than the
        // first segment gives null.
        MergeOperation deeper = new MergeOperation(OperationSource.SERVER_SOURCE, path("a", "b"), children);
        MergeOperation atB = (MergeOperation) deeper.operationForChild(key("a"));
        assertEquals(path("b"), atB.getPath());
        assertSame(children, atB.getChildren());
        assertNull(deeper.operationForChild(key("c")));
    }

    /**
     * Checks how an acknowledgement narrows along its path and how it narrows at the root, both
     * with and without a value there.
     */
    @Test
    public void ackUserWriteNarrowsPathOrAffectedTree() {
        ImmutableTree<Boolean> tree = new ImmutableTree<>(null, Map.of(key("x"), new ImmutableTree<>(true)));
        // Narrowing along the path keeps the tree object and the revert flag. A key off the path
        // throws an AssertionError.
        AckUserWriteOperation deep = new AckUserWriteOperation(path("a", "b"), tree, true);
        AckUserWriteOperation atB = (AckUserWriteOperation) deep.operationForChild(key("a"));
        assertEquals(path("b"), atB.getPath());
        assertSame(tree, atB.getAffectedTree());
        assertTrue(atB.isRevert());
        AssertionError unrelated = assertThrows(AssertionError.class, () -> deep.operationForChild(key("c")));
        assertTrue(unrelated.getMessage().contains("unrelated child"));

        // at the root with no value: the child's slice of the tree, still at the root
        AckUserWriteOperation root = new AckUserWriteOperation(Path.getEmptyPath(), tree, false);
        // The "x" slice holds true at its own root.
        AckUserWriteOperation x = (AckUserWriteOperation) root.operationForChild(key("x"));
        assertTrue(x.getPath().isEmpty());
        assertEquals(Boolean.TRUE, x.getAffectedTree().getValue());
        assertFalse(x.isRevert());
        // A key missing from the tree gives an empty tree, not null.
        assertTrue(((AckUserWriteOperation) root.operationForChild(key("w"))).getAffectedTree().isEmpty());

        // at the root with a value: the same operation for every child, unless paths overlap
        AckUserWriteOperation whole = new AckUserWriteOperation(Path.getEmptyPath(), new ImmutableTree<>(true), false);
        assertSame(whole, whole.operationForChild(key("any")));
        AckUserWriteOperation overlapping = new AckUserWriteOperation(Path.getEmptyPath(),
                new ImmutableTree<>(true, Map.of(key("x"), new ImmutableTree<>(true))), false);
        assertThrows(AssertionError.class, () -> overlapping.operationForChild(key("x")));
    }

    /**
     * Checks that a listen-complete narrows its path whatever the key, keeps its source, and
     * refuses a user source.
     */
    @Test
    public void listenCompleteNarrowsPathKeepsSourceAndRefusesUserSource() {
        OperationSource tagged = OperationSource.forServerTagged(new QueryParams());
        ListenCompleteOperation op = new ListenCompleteOperation(tagged, path("a", "b"));
        // Narrowing ignores which key is given: "anything" still removes the first segment "a".
        Operation child = op.operationForChild(key("anything"));
        assertEquals(path("b"), child.getPath());
        assertSame(tagged, child.getSource());
        // Narrowing at the root keeps the root and the ListenComplete type.
        Operation root = child.operationForChild(key("b")).operationForChild(key("c"));
        assertTrue(root.getPath().isEmpty());
        assertEquals(Operation.OperationType.ListenComplete, root.getType());

        assertThrows(AssertionError.class,
                () -> new ListenCompleteOperation(OperationSource.USER_SOURCE, Path.getEmptyPath()));
        // forServerTagged gives a server source that is also tagged, while the plain SERVER_SOURCE
        // is not tagged.
        assertTrue(tagged.isServerSource() && tagged.isTagged() && !OperationSource.SERVER_SOURCE.isTagged());
    }
}

package operation;

import static org.junit.Assert.*;

import D3.l_2;
import G3.d_2;
import I3.h_2;
import L3.b_2;
import L3.n_2;

import java.util.Map;

import org.junit.Test;

public class OperationTest {

    private static b_2 k(String key) {
        return new b_2(key);
    }

    private static l_2 path(String... keys) {
        b_2[] segments = new b_2[keys.length];
        for (int i = 0; i < keys.length; i++) segments[i] = k(keys[i]);
        return new l_2(segments);
    }

    @Test
    public void overwriteNarrowsAlongItsPathThenIntoTheSnapshot() {
        n_2 leaf = new n_2("v");
        n_2 snapshot = new n_2(Map.of(k("x"), leaf));
        Operation op = new OverwriteOperation(OperationSource.USER_SOURCE, path("a", "b"), snapshot);

        OverwriteOperation atB = (OverwriteOperation) op.operationForChild(k("a"));
        assertEquals(path("b"), atB.getPath());
        assertSame(snapshot, atB.getSnapshot());
        OverwriteOperation atRoot = (OverwriteOperation) atB.operationForChild(k("b"));
        assertTrue(atRoot.getPath().isEmpty());
        OverwriteOperation child = (OverwriteOperation) atRoot.operationForChild(k("x"));
        assertSame(leaf, child.getSnapshot());
        assertSame(n_2.EMPTY, ((OverwriteOperation) atRoot.operationForChild(k("nope"))).getSnapshot());
    }

    @Test
    public void mergeNarrowsToOverwriteMergeOrNothing() {
        n_2 leaf = new n_2(1);
        n_2 deep = new n_2(2);
        d_2<n_2> tree = new d_2<>(null, Map.of(
                k("x"), new d_2<>(leaf),
                k("y"), new d_2<>(null, Map.of(k("z"), new d_2<>(deep)))));
        D3.b_2 children = new D3.b_2(tree);
        MergeOperation root = new MergeOperation(OperationSource.SERVER_SOURCE, l_2.s(), children);

        Operation x = root.operationForChild(k("x"));
        assertSame(leaf, ((OverwriteOperation) x).getSnapshot());
        assertSame(OperationSource.SERVER_SOURCE, x.getSource());

        MergeOperation y = (MergeOperation) root.operationForChild(k("y"));
        assertTrue(y.getPath().isEmpty());
        assertSame(deep, ((OverwriteOperation) y.operationForChild(k("z"))).getSnapshot());
        assertNull(root.operationForChild(k("w")));

        MergeOperation deeper = new MergeOperation(OperationSource.SERVER_SOURCE, path("a", "b"), children);
        MergeOperation atB = (MergeOperation) deeper.operationForChild(k("a"));
        assertEquals(path("b"), atB.getPath());
        assertSame(children, atB.getChildren());
        assertNull(deeper.operationForChild(k("c")));
    }

    @Test
    public void ackUserWriteNarrowsPathOrAffectedTree() {
        d_2<Boolean> tree = new d_2<>(null, Map.of(k("x"), new d_2<>(true)));
        AckUserWriteOperation deep = new AckUserWriteOperation(path("a", "b"), tree, true);
        AckUserWriteOperation atB = (AckUserWriteOperation) deep.operationForChild(k("a"));
        assertEquals(path("b"), atB.getPath());
        assertSame(tree, atB.getAffectedTree());
        assertTrue(atB.isRevert());
        AssertionError unrelated = assertThrows(AssertionError.class, () -> deep.operationForChild(k("c")));
        assertTrue(unrelated.getMessage().contains("unrelated child"));

        // at the root with no value: the child's slice of the tree, still at the root
        AckUserWriteOperation root = new AckUserWriteOperation(l_2.s(), tree, false);
        AckUserWriteOperation x = (AckUserWriteOperation) root.operationForChild(k("x"));
        assertTrue(x.getPath().isEmpty());
        assertEquals(Boolean.TRUE, x.getAffectedTree().getValue());
        assertFalse(x.isRevert());
        assertTrue(((AckUserWriteOperation) root.operationForChild(k("w"))).getAffectedTree().isEmpty());

        // at the root with a value: the same operation for every child, unless paths overlap
        AckUserWriteOperation whole = new AckUserWriteOperation(l_2.s(), new d_2<>(true), false);
        assertSame(whole, whole.operationForChild(k("any")));
        AckUserWriteOperation overlapping = new AckUserWriteOperation(l_2.s(),
                new d_2<>(true, Map.of(k("x"), new d_2<>(true))), false);
        assertThrows(AssertionError.class, () -> overlapping.operationForChild(k("x")));
    }

    @Test
    public void listenCompleteNarrowsPathKeepsSourceAndRefusesUserSource() {
        OperationSource tagged = OperationSource.forServerTagged(new h_2());
        ListenCompleteOperation op = new ListenCompleteOperation(tagged, path("a", "b"));
        Operation child = op.operationForChild(k("anything"));
        assertEquals(path("b"), child.getPath());
        assertSame(tagged, child.getSource());
        Operation root = child.operationForChild(k("b")).operationForChild(k("c"));
        assertTrue(root.getPath().isEmpty());
        assertEquals(Operation.OperationType.ListenComplete, root.getType());

        assertThrows(AssertionError.class,
                () -> new ListenCompleteOperation(OperationSource.USER_SOURCE, l_2.s()));
        assertTrue(tagged.isServerSource() && tagged.isTagged() && !OperationSource.SERVER_SOURCE.isTagged());
    }
}

package operation;

import com.google.firebase.database.core.Path;

import com.google.firebase.database.core.utilities.ImmutableTree;

import com.google.firebase.database.core.utilities.Utilities;

import com.google.firebase.database.snapshot.ChildKey;

/**
 * Represents an acknowledgment of a user write operation, which may be a revert.
 */
public class AckUserWriteOperation extends Operation {

    /**
     * The same affectedTree and revert flag travel unchanged until the path is used up.
     */
    private final ImmutableTree<Boolean> affectedTree;  // The tree of affected paths
    private final boolean revert;    // Whether the operation is a revert

    /**
     * Constructs a new AckUserWriteOperation with the given path, affected tree, and revert flag.
     *
     * @param path The path where the user write occurs.
     * @param affectedTree The tree of affected paths.
     * @param revert Whether the write is reverted.
     */
    public AckUserWriteOperation(final Path path, final ImmutableTree<Boolean> affectedTree, final boolean revert) {
        // Acknowledgements always carry USER_SOURCE; there is no constructor taking another
        // source.
        super(OperationType.AckUserWrite, OperationSource.USER_SOURCE, path);  // Initialize with user source and AckUserWrite type
        this.affectedTree = affectedTree;
        this.revert = revert;
    }

    @Override
    public Operation operationForChild(final ChildKey child) {
        // With a non-empty path the child must be the path's first segment; any other child fails
        // the check.
        if (!path.isEmpty()) {
            Utilities.hardAssert(
                    path.getFront().equals(child),  // Check that the child is related to this operation's path
                    "operationForChild called for unrelated child."  // Error message if the child is not related
            );
            // Only the first segment is dropped: path a/b with child a gives path b.
            return new AckUserWriteOperation(path.popFront(), this.affectedTree, this.revert);  // Create a new AckUserWriteOperation for the child
        } else if (this.affectedTree.getValue() != null) {
            // At the root with a value on affectedTree, the tree must also pass this check before
            // the operation is reused.
            Utilities.hardAssert(
                    this.affectedTree.getChildren().isEmpty(),  // Check that the affected tree does not have any overlapping paths
                    "affectedTree should not have overlapping affected paths."  // Error message for overlapping affected paths
            );
            // The same instance is returned for every child, since its fields never change.
            return this;  // Return the current operation
        } else {
            // If no value exists, create a new operation for the child
            ImmutableTree<Boolean> childTree = this.affectedTree.subtree(new Path(child));  // Get the affected tree for the specific child
            // At the root with no value, only the child's slice of affectedTree is kept and the
            // new operation stays at the root path.
            return new AckUserWriteOperation(Path.getEmptyPath(), childTree, this.revert);  // Create a new AckUserWriteOperation for the child
        }
    }

    /**
     * Returns the affected tree.
     *
     * @return The affected tree for this operation.
     */
    public ImmutableTree<Boolean> getAffectedTree() {
        return this.affectedTree;  // Return the affected tree
    }

    /**
     * Returns whether the operation is a revert.
     *
     * @return True if the operation is a revert; false otherwise.
     */
    public boolean isRevert() {
        return this.revert;  // Return whether this operation is a revert
    }

    @Override
    public String toString() {
        return String.format(
                "AckUserWrite { path=%s, revert=%s, affectedTree=%s }",  // Format the operation details as a string
                this.getPath(),
                this.revert,
                this.affectedTree
        );
    }
}

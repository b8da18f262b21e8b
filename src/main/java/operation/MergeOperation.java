package operation;

import com.google.firebase.database.core.CompoundWrite;

import com.google.firebase.database.core.Path;

import com.google.firebase.database.snapshot.ChildKey;

/**
 * Represents a merge operation that merges a set of children into the existing data.
 */
public class MergeOperation extends Operation {

    // Holds the children that are being merged
    private final CompoundWrite children;

    /**
     * Constructor to initialize the MergeOperation with source, path, and children.
     *
     * @param source The source of the operation (user or server).
     * @param path The path to the node where the merge is occurring.
     * @param children The children to be merged.
     */
    public MergeOperation(final OperationSource source, final Path path, final CompoundWrite children) {
        // The children tree is stored as given and shared with every child operation made from it.
        super(OperationType.Merge, source, path);  // Call the parent constructor with the Merge operation type
        this.children = children;  // Store the children for merging
    }

    /**
     * The result may be null, an overwrite or a merge; callers must handle all three. With path
     * a/b and child a the result is a merge at path b with the same children; with child c it is
     * null.
     */
    @Override
    public Operation operationForChild(final ChildKey child) {
        // Handle the case when the current path is empty (i.e., root level)
        if (this.path.isEmpty()) {
            // Find the part of the children corresponding to the provided child
            final CompoundWrite childTree = this.children.childCompoundWrite(new Path(child));

            // If the resulting child tree is empty, return null as there's nothing to merge
            if (childTree.isEmpty()) {
                // Null means the merge leaves this child untouched.
                return null;
            } else if (childTree.rootWrite() != null) {  // If the child tree has a value
                // If there is a value at this node, create an OverwriteOperation
                return new OverwriteOperation(
                        this.source,  // The source of the operation
                        Path.getEmptyPath(),  // The root path (since this is for the child node)
                        childTree.rootWrite()  // The value of the child node
                );
            } else {
                // Otherwise, create a MergeOperation for the child's children
                return new MergeOperation(
                        this.source,  // The source of the operation
                        Path.getEmptyPath(),  // The root path (since this is for the child node)
                        childTree  // The tree of children for the child node
                );
            }
        }
        // Handle the case when the first segment of the path matches the child key
        else if (this.path.getFront().equals(child)) {
            // Create a MergeOperation for the child node
            return new MergeOperation(
                    this.source,  // The source of the operation
                    this.path.popFront(),  // The rest of the path
                    this.children  // The children to be merged
            );
        }

        // If the child is not relevant to any part of this operation, do nothing (return null)
        else {
            // A child that is not the path's first segment is outside this merge, so there is
            // nothing to apply.
            return null;
        }
    }

    /**
     * Getter to retrieve the merged children.
     *
     * @return The children being merged.
     */
    public CompoundWrite getChildren() {
        return this.children;  // Return the children for the current merge
    }

    @Override
    public String toString() {
        // Return a string representation of the MergeOperation with key details (path, source, and children)
        return String.format(
                "Merge { path=%s, source=%s, children=%s }",
                getPath(),  // The path of the current node
                getSource(),  // The source of the operation
                this.children  // The children being merged
        );
    }
}

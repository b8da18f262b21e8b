package operation;

import com.google.firebase.database.core.Path;

import com.google.firebase.database.snapshot.ChildKey;

import com.google.firebase.database.snapshot.Node;

/**
 * Represents an operation that overwrites the value of a node at a path.
 */
public class OverwriteOperation extends Operation {

    // The snapshot being applied by the overwrite
    private final Node snapshot;

    /**
     * Constructor to initialize the OverwriteOperation with a source, path, and snapshot.
     *
     * @param source The source of the operation (user or server).
     * @param path The path to the node where the overwrite occurs.
     * @param snapshot The new snapshot to overwrite the current node's value.
     */
    public OverwriteOperation(final OperationSource source, final Path path, final Node snapshot) {
        super(OperationType.Overwrite, source, path);  // Call the parent constructor
        this.snapshot = snapshot;  // Store the new snapshot to overwrite with
    }

    /**
     * No check is made that child matches the path's first segment. At the root the child's part
     * of the snapshot is taken and the operation stays at the root; otherwise the whole snapshot
     * is kept and only the first segment is dropped, so path a/b with child a gives path b.
     */
    @Override
    public Operation operationForChild(final ChildKey child) {
        // Handle the case when the current path is empty (i.e., root level)
        if (path.isEmpty()) {
            // If the path is empty, create a new OverwriteOperation for the root (Path.getEmptyPath()) with the child's snapshot
            return new OverwriteOperation(source, Path.getEmptyPath(), snapshot.getImmediateChild(child));
        } else {
            // If the path is not empty, create a new OverwriteOperation for the rest of the path
            return new OverwriteOperation(source, path.popFront(), snapshot);
        }
    }

    /**
     * Getter to retrieve the snapshot used in this operation.
     *
     * @return The snapshot representing the new value being applied.
     */
    public Node getSnapshot() {
        // Returned as stored, not copied.
        return snapshot;  // Return the snapshot being used for the overwrite
    }

    @Override
    public String toString() {
        // Return a string representation of the OverwriteOperation, showing the path, source, and snapshot
        return String.format("Overwrite { path=%s, source=%s, snapshot=%s }", getPath(), getSource(), snapshot);
    }
}

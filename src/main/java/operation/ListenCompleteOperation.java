package operation;

import com.google.firebase.database.core.Path;

import com.google.firebase.database.core.utilities.Utilities;

import com.google.firebase.database.snapshot.ChildKey;

/**
 * Represents the completion of a listen for a path.
 */
public class ListenCompleteOperation extends Operation {

    // Constructor for creating a listen completion operation
    public ListenCompleteOperation(final OperationSource source, final Path path) {
        // Use ListenComplete operation type
        super(OperationType.ListenComplete, source, path);

        // Assert that the source is never a user source
        Utilities.hardAssert(!source.isUserSource(), "Can't have a listen complete from a user source");
    }

    /**
     * childKey is never read: at the root the completion stays at the root, otherwise only the
     * first path segment is dropped, so any child gets the same result.
     */
    @Override
    public Operation operationForChild(final ChildKey childKey) {
        // If the current path is empty (root path), create a new operation for the root path
        if (path.isEmpty()) {
            // The source is passed on unchanged, so the constructor's check against user sources
            // still holds for every child operation.
            return new ListenCompleteOperation(source, Path.getEmptyPath());  // Create for the root path
        } else {
            // Otherwise, create a new operation for the rest of the path
            return new ListenCompleteOperation(source, path.popFront());
        }
    }

    @Override
    public String toString() {
        // Return a formatted string representing the operation with path and source information
        return String.format(
                "ListenComplete { path=%s, source=%s }",
                getPath(), getSource()
        );
    }
}

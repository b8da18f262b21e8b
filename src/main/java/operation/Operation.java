package operation;

import com.google.firebase.database.core.Path;

import com.google.firebase.database.snapshot.ChildKey;

/**
 * An operation at a path, with its type and the source it came from.
 * Operations can be overwrites, merges, acknowledgements of user writes, or listen completions.
 */
public abstract class Operation {

    /**
     * Represents the types of operations.
     */
    public enum OperationType {
        /**
         * Each subclass passes one fixed constant to the constructor, so getType can be switched
         * on instead of instanceof.
         */
        Overwrite,       // Overwrite of a node
        Merge,           // Merge of child nodes
        AckUserWrite,    // Acknowledgment of a user write
        ListenComplete   // Completion of a listen
    }

    // The path where the operation occurs
    protected final Path path;

    // The source of the operation (whether it's from the user or the server)
    protected final OperationSource source;

    // The type of operation (overwrite, merge, etc.)
    protected final OperationType type;

    // Constructor to initialize the operation with type, source, and path
    protected Operation(final OperationType type, final OperationSource source, final Path path) {
        // All fields are final, so narrowing to a child always builds a new operation instead of
        // altering this one.
        this.type = type;  // Set the operation type
        this.source = source;  // Set the source (user or server)
        this.path = path;  // Set the path of the operation
    }

    /**
     * Abstract method to get the operation for a specific child node.
     * This method is implemented by all subclasses.
     *
     * @param child The child key to get the operation for.
     * @return The operation for the given child node, or null if no such operation exists.
     */
    public abstract Operation operationForChild(final ChildKey child);

    /**
     * Returns the path that this operation applies to.
     *
     * @return The path (Path) associated with the operation.
     */
    public Path getPath() {
        // The path is relative to wherever the operation is being applied; operationForChild
        // shortens it one segment at a time.
        return this.path;  // Return the path of the operation
    }

    /**
     * Returns the source information (whether from the user or server).
     *
     * @return The source (OperationSource) associated with the operation.
     */
    public OperationSource getSource() {
        return this.source;  // Return the source of the operation
    }

    /**
     * Returns the type of operation (Overwrite, Merge, etc.).
     *
     * @return The type (OperationType) associated with the operation.
     */
    public OperationType getType() {
        return this.type;  // Return the type of the operation
    }
}

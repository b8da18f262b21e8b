package operation;

import com.google.firebase.database.core.utilities.Utilities;

import com.google.firebase.database.core.view.QueryParams;

/**
 * Describes who produced an operation: user or server, optional query parameters, and whether it
 * is tagged.
 */
public class OperationSource {

    // Static constants for user and server sources
    public static final OperationSource USER_SOURCE = new OperationSource(SourceType.User, null, false);
    /**
     * Both shared constants have no query parameters and are untagged; ListenCompleteOperation
     * refuses USER_SOURCE.
     */
    public static final OperationSource SERVER_SOURCE = new OperationSource(SourceType.Server, null, false);

    // The source type (either User or Server)
    private final SourceType sourceType;

    // Query parameters associated with the operation
    private final QueryParams queryParams;

    // Flag to indicate if the source is tagged
    private final boolean tagged;

    // Constructor for specifying source type, query parameters, and whether the source is tagged
    public OperationSource(final SourceType source, final QueryParams queryParams, final boolean tagged) {
        this.sourceType = source;  // Set the source type (User or Server)
        this.queryParams = queryParams;  // Set the query parameters (if applicable)
        this.tagged = tagged;  // Set the tagged flag (i.e., if the source is tagged)
        // Only a server source can be tagged
        Utilities.hardAssert(!tagged || this.isServerSource());
    }

    // Static method to create a tagged server source
    public static OperationSource forServerTagged(final QueryParams queryParams) {
        // The only factory that sets tagged; the constructor check passes because the type is
        // Server.
        return new OperationSource(SourceType.Server, queryParams, true);  // Return a tagged server source
    }

    // Getter method for query parameters
    public QueryParams getQueryParams() {
        return this.queryParams;  // Return the query parameters associated with the source
    }

    // Method to check if the source is from the server
    public boolean isServerSource() {
        // With a non-null type exactly one of isServerSource and isUserSource is true, since
        // SourceType has two values.
        return this.sourceType == SourceType.Server;  // Return true if the source type is Server
    }

    // Method to check if the source is from the user
    public boolean isUserSource() {
        return this.sourceType == SourceType.User;  // Return true if the source type is User
    }

    // Method to check if the source is tagged
    public boolean isTagged() {
        return this.tagged;  // Return true if the source is tagged
    }

    /**
     * For the shared constants queryParams prints as null.
     */
    @Override
    public String toString() {
        // Return a string representation of the object, including source type, query parameters, and tagged status
        return "OperationSource{" + "source="
                + this.sourceType + ", queryParams="
                + this.queryParams + ", tagged="
                + this.tagged + '}';
    }

    // Enum to define the two possible source types: User and Server
    private enum SourceType {
        /**
         * SourceType is private, so other classes cannot name a value and use the constants or
         * forServerTagged instead.
         */
        User,  // Operation is from the user
        Server // Operation is from the server
    }
}

package errors;

/**
 * The API needed for a request is not available.
 */
public class ApiUnavailableException extends Exception {
    public ApiUnavailableException(String message) {
        super(message);
    }
}

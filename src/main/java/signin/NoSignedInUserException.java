package signin;

/**
 * A request needed a signed-in user and there is none.
 */
public class NoSignedInUserException extends Exception {
    public NoSignedInUserException(String message) {
        super(message);
    }
}

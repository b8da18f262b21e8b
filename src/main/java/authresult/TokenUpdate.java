package authresult;

/**
 * A changed token, as told to an auth provider's token listeners.
 */
public final class TokenUpdate {
    private final String token;

    public TokenUpdate(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

package signin;

/**
 * Marks the {@link SignInOptions} constructor's last parameter; never instantiated (callers pass
 * null).
 */
public final class OptionsMarker {
    private OptionsMarker() {
    }
}

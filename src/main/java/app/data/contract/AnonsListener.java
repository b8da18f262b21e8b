package app.data.contract;

/**
 * Listener set on an {@link AnonsDataSource}.
 */
public interface AnonsListener {
}

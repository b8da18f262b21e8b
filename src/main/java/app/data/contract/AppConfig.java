package app.data.contract;

/**
 * Configuration data handed out by an {@link AnonsDataSource}.
 */
public class AppConfig {
}

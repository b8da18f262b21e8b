package app.data.contract;

/**
 * Settings data handed out by an {@link AnonsDataSource}.
 */
public class AppSettings {
}

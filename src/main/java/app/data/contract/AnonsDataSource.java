package app.data.contract;

/**
 * Source of the settings and configuration data, with a listener that can be set.
 */
public interface AnonsDataSource extends Cloneable {

    /**
     * Returns the settings data.
     * @return AppSettings instance
     */
     AppSettings getSettings();

    /**
     * Returns the configuration data.
     * @return AppConfig instance
     */
    AppConfig getConfig();

    /**
     * Sets the anons listener.
     * @param listener AnonsListener to be set
     */
    void setListener(AnonsListener listener);

}

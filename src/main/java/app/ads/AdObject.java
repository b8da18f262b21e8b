package app.ads;

/**
 * An ad that can be loaded and shown: a banner shows by loading into its view, an interstitial
 * shows under its timing rules.
 */
public interface AdObject {
    void load();

    void show();
}

/*
 * Receives onClosed, fired after an ad is dismissed, fails to show, or is skipped.
 */
package app.ads;

public interface InterstitialCloseListener {
    void onClosed();
}

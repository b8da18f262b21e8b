// Stand-in for Google Mobile Ads' FullScreenContentCallback (no ad service here).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    /** The ad showed its full screen content. */
    public void onAdShowedFullScreenContent() {
    }

    /** The ad's full screen content was dismissed. */
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}

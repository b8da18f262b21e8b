// Stand-in for Google Mobile Ads' FullScreenContentCallback (no ad service here), under the callers' member names.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    /** The ad showed its full screen content. */
    public void b() {
    }

    /** The ad's full screen content was dismissed. */
    public void e() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}

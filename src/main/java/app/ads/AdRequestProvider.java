/*
 * Supplies ad requests: each buildAdRequest call returns a new default AdRequest from the Google
 * Mobile Ads builder, with nothing added to it. The banner and interstitial classes call it right
 * before every load, so no request object is ever reused.
 */
package app.ads;

import com.google.android.gms.ads.AdRequest;

import kotlin.jvm.internal.Intrinsics;

public final class AdRequestProvider {
    private long lastRequestTime;
    private final long intervalMillis;
    private final AdViewModel viewModel;

    public AdRequestProvider(AdViewModel viewModel, long intervalMillis) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        this.viewModel = viewModel;
        this.intervalMillis = intervalMillis;
        this.lastRequestTime = System.currentTimeMillis();
    }

    public final AdRequest buildAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        Intrinsics.checkNotNullExpressionValue(adRequest, "build(...)");
        return adRequest;
    }
}

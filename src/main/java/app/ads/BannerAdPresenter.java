/*
 * Shows a banner ad in a given AdView. load hands the view a request built by AdRequestProvider,
 * and show simply calls load, so showing a banner and loading it are the same operation.
 */
package app.ads;

import com.google.android.gms.ads.AdView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BannerAdPresenter implements AdObject {
    public static final Companion Companion = new Companion(null);
    private final AdView adView;
    private final AdRequestProvider adRequestProvider;

    public BannerAdPresenter(AdView mAdView, AdRequestProvider adRequestProvider) {
        Intrinsics.checkNotNullParameter(mAdView, "mAdView");
        Intrinsics.checkNotNullParameter(adRequestProvider, "adRequestProvider");
        this.adView = mAdView;
        this.adRequestProvider = adRequestProvider;
    }

    @Override
    public void load() {
        // A new request is built on every call, so each load or show starts a fresh load in the
        // view rather than reusing an earlier one.
        this.adView.loadAd(this.adRequestProvider.buildAdRequest());
    }

    /**
     * A banner shows by loading into its view.
     */
    @Override
    public void show() {
        load();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}

/*
 * Keeps at most one loaded interstitial ad and shows it when the pacing rules in AdTimingPrefs
 * allow. load schedules a request ten seconds later unless one is pending or an ad is already
 * held. The load callback stores the ad and attaches show callbacks. showAd remembers a listener
 * and either shows the ad or starts a load and tells the listener right away; after dismissal the
 * ad is dropped, the show is recorded, a new load starts and the listener is told.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InterstitialAdManager implements AdObject {
    public static final Companion Companion = new Companion(null);
    private final Activity activity;
    private final AdRequestProvider adRequestProvider;
    private final String adUnitId;
    /**
     * Null whenever no ad is ready; set only by the load callback and cleared on load failure or
     * dismissal.
     */
    private InterstitialAd interstitialAd;
    private InterstitialCloseListener listener;
    /**
     * True from the moment a request is scheduled until its load callback runs, so repeated load
     * calls do not queue extra requests.
     */
    private boolean loading;

    public InterstitialAdManager(Activity activity, AdRequestProvider adRequestProvider, String interstitialAdUnitID) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(adRequestProvider, "adRequestProvider");
        Intrinsics.checkNotNullParameter(interstitialAdUnitID, "interstitialAdUnitID");
        this.activity = activity;
        this.adRequestProvider = adRequestProvider;
        this.adUnitId = interstitialAdUnitID;
    }

    private final void requestInterstitial() {
        InterstitialAd.load(this.activity, this.adUnitId, this.adRequestProvider.buildAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
                // Clearing both lets the next load call schedule a fresh request.
                InterstitialAdManager.this.interstitialAd = null;
                InterstitialAdManager.this.loading = false;
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
                InterstitialAdManager.this.interstitialAd = interstitialAd;
                InterstitialAdManager.this.loading = false;
                super.onAdLoaded(interstitialAd);
                InterstitialAd loadedAd = InterstitialAdManager.this.interstitialAd;
                Intrinsics.checkNotNull(loadedAd);
                loadedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The listener hears only when the ad is dismissed, in onAdDismissedFullScreenContent().
                        AdTimingPrefs.recordAdShown(InterstitialAdManager.this.activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Intrinsics.checkNotNullParameter(adError, "adError");
                        // The listener still hears about a failed show, so a caller waiting on it
                        // can carry on.
                        InterstitialAdManager.this.notifyListener();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Cleared before load is called, because load returns early while an ad is
                        // held.
                        InterstitialAdManager.this.interstitialAd = null;
                        AdTimingPrefs.recordAdShown(InterstitialAdManager.this.activity);
                        InterstitialAdManager.this.load();
                        InterstitialAdManager.this.notifyListener();
                    }
                });
            }
        });
    }

    private final void showOrRequest() {
        // Example: with three recorded actions, five minutes since the last ad and an ad held, it
        // shows; with two actions it takes the else branch even if an ad is loaded.
        if (AdTimingPrefs.canShowAd(this.activity) && isAdLoaded()) {
            InterstitialAd ad = this.interstitialAd;
            Intrinsics.checkNotNull(ad);
            ad.show(this.activity);
        } else {
            // The listener is told at once so the caller can continue when no ad is shown.
            load();
            notifyListener();
        }
    }

    private final void notifyListener() {
        InterstitialCloseListener interstitialCloseListener = this.listener;
        if (interstitialCloseListener != null) {
            interstitialCloseListener.onClosed();
        }
    }

    @Override
    public void load() {
        if (this.loading | isAdLoaded()) {
            return;
        }
        this.loading = true;
        // Request the ad on the main thread after a 10 second delay
        new Handler(Looper.getMainLooper()).postDelayed(() -> requestInterstitial(), 10000L);
    }

    public final void showAd(InterstitialCloseListener listener) {
        // Replaces any earlier listener; a null listener means nobody is told.
        this.listener = listener;
        showOrRequest();
    }

    /**
     * Shows under the timing rules of showAd, with nobody to notify.
     */
    @Override
    public void show() {
        showAd(null);
    }

    public static void showAdDefault(InterstitialAdManager interstitialAdManager, InterstitialCloseListener interstitialCloseListener, int mask, Object ignored) {
        // Bit 1 of mask swaps the given listener for null: mask 1 shows with no listener, mask 0
        // keeps the one passed in. The last argument is not read.
        if ((mask & 1) != 0) {
            interstitialCloseListener = null;
        }
        interstitialAdManager.showAd(interstitialCloseListener);
    }

    public final boolean isAdLoaded() {
        return this.interstitialAd != null;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }
}

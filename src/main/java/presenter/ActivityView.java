package presenter;

import com.google.android.gms.ads.AdView;

/**
 * An activity that may carry an ad banner. Activities without a banner need not override
 * getAdView or isAdsEnabled.
 */
public interface ActivityView {
    void showAd();

    void hideAd();

    default AdView getAdView() {
        return null;
    }

    default boolean isAdsEnabled() {
        return false;
    }
}

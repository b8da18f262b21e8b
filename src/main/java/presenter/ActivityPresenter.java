package presenter;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.anons.AnnouncementViewModel;

import com.google.android.gms.ads.AdView;

/**
 * Shows and hides an activity's ad banner (nothing to do when it has none) and hands result
 * messages to the shared view model, which MainActivity shows on resume.
 */
public final class ActivityPresenter {
    private final Activity activity;
    private final AdView adView;
    private final boolean adsEnabled;
    private final AnnouncementViewModel viewModel;

    public ActivityPresenter(Activity activity, AdView adView, boolean adsEnabled, AnnouncementViewModel viewModel) {
        this.activity = activity;
        this.adView = adView;
        this.adsEnabled = adsEnabled;
        this.viewModel = viewModel;
    }

    /** With ads off the banner stays hidden. */
    public void attach(LifecycleOwner owner) {
        if (!adsEnabled) {
            hideAd();
        }
    }

    public void showAd() {
        if (adView != null && adsEnabled) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    public void hideAd() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    public void handleCode(int resId) {
        viewModel.setResultMessage(activity.getString(resId));
    }
}

/*
 * Shows messages as Material snackbars on an activity's content view. When the activity implements
 * ActivityView, the ad is hidden for the snackbar's lifetime and shown again on dismissal. The
 * default and resource variants fill in a 5000 ms duration.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;
import presenter.ActivityView;
import app.logging.AppLog;

public abstract class SnackbarExtensionsKt {
    /**
     * Bit 2 of mask replaces duration with 5000, which the snackbar reads as milliseconds.
     */
    public static void showSnackbarDefault(Activity activity, String message, int duration, int mask, Object ignored) {
        if ((mask & 2) != 0) {
            duration = 5000;
        }
        showSnackbar(activity, message, duration);
    }

    public static final void showSnackbar(final Activity activity, String message, int duration) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        AppLog.Logger logger = AppLog.INSTANCE;
        logger.log("Snackbar.kt", "Activity.showSnackbar");
        View view = activity.findViewById(android.R.id.content);
        // A null message throws here, before any snackbar is made.
        Intrinsics.checkNotNull(message);
        Snackbar snackbar = Snackbar.make(view, message, duration);
        Intrinsics.checkNotNullExpressionValue(snackbar, "make(...)");
        // SnackbarManager holds a snackbar that waits for the shown one to hide only weakly, so a
        // garbage collection would drop it; the content view keeps it.
        view.setTag(snackbar);
        if (activity instanceof ActivityView) {
            // Hide the ad banner while the snackbar is shown and bring it back once it is dismissed.
            ((ActivityView) activity).hideAd();
            Intrinsics.checkNotNull(snackbar.addCallback(new BaseTransientBottomBar.BaseCallback() {
                // The cast is safe because this callback is only added when the activity is an
                // ActivityView.
                private static final void showAdBanner(Activity activity) {
                    Intrinsics.checkNotNullParameter(activity, "activity");
                    ((ActivityView) activity).showAd();
                }

                @Override
                public void onDismissed(Object transientBottomBar, int event) {
                    onSnackbarDismissed((Snackbar) transientBottomBar, event);
                }

                public void onSnackbarDismissed(Snackbar transientBottomBar, int event) {
                    // Skips the ad once the activity is destroyed. runOnUiThread ensures the view
                    // call is made on the UI thread.
                    if (!activity.isDestroyed()) {
                        activity.runOnUiThread(() -> showAdBanner(activity));
                    }
                    super.onDismissed(transientBottomBar, event);
                }
            }));
        } else {
            logger.log("Snackbar.kt", "If you want to hide the ad banner, hideAd must be true and the activity needs to implement AdViewActivity.");
        }
        snackbar.show();
    }

    /**
     * Loads the string first, then shows it with the 5000 ms default duration.
     */
    public static final void showSnackbarResource(Activity activity, int resId) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        showSnackbarDefault(activity, activity.getString(resId), 0, 2, null);
    }
}

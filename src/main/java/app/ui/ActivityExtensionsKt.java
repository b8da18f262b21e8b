/*
 * Launches an activity for an intent only after checking that something can handle it. When
 * nothing can, it logs the intent and shows a snackbar with an error message. openUrl builds a
 * view intent from a URL string and goes through the same checked launch.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;
import app.logging.AppLog;

public abstract class ActivityExtensionsKt {
    public static final void openUrl(Activity activity, String urlString) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(urlString, "urlString");
        // Mask 2 makes the default wrapper replace the null message with its fixed error text.
        startActivitySafelyDefault(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)), null, 2, null);
    }

    public static final boolean startActivitySafely(Activity activity, Intent intent, String errorMessage) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        // Flags 0 lists every activity matching the intent, so an empty list means startActivity
        // would have nothing to start.
        Collection activities = activity.getPackageManager().queryIntentActivities(intent, 0);
        Intrinsics.checkNotNullExpressionValue(activities, "queryIntentActivities(...)");
        if (!activities.isEmpty()) {
            activity.startActivity(intent);
            return true;
        }
        // On this path nothing is launched; the caller learns this only from the false result and
        // the snackbar.
        AppLog.log("ActivityExtensions", "No activity found to handle intent: " + intent);
        SnackbarExtensionsKt.showSnackbarDefault(activity, errorMessage, 0, 2, null);
        return false;
    }

    /**
     * Bit 2 of mask discards the passed errorMessage and uses the fixed text; any other mask keeps
     * it.
     */
    public static boolean startActivitySafelyDefault(Activity activity, Intent intent, String errorMessage, int mask, Object ignored) {
        if ((mask & 2) != 0) {
            errorMessage = "Error. Cannot launch activity.";
        }
        return startActivitySafely(activity, intent, errorMessage);
    }
}

/*
 * Singleton AdLauncher whose launch shows the given message as a snackbar on the activity, with
 * the 5000 ms default.
 */
package app.ui;

import app.ads.AdLauncher;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public final class SnackbarMessenger implements AdLauncher {
    public static final SnackbarMessenger INSTANCE = new SnackbarMessenger();

    private SnackbarMessenger() {
    }

    @Override
    public void launch(Activity activity, String message) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        SnackbarExtensionsKt.showSnackbarDefault(activity, message, 0, 2, null);
    }
}

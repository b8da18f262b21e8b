/*
 * Declares one operation that takes an Activity and a String value.
 */
package app.ads;

import android.app.Activity;

public interface AdLauncher {
    void launch(Activity activity, String value);
}

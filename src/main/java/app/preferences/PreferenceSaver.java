/*
 * Opens one SharedPreferences file in private mode through the given activity, named "preferences"
 * unless a name is passed, and hands it out so callers read and edit it directly.
 */
package app.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private preferences: the default file, or the one named.
 */
public final class PreferenceSaver {
    private final SharedPreferences preferences;

    public PreferenceSaver(Activity activity) {
        this(activity, "preferences");
    }

    public PreferenceSaver(Activity activity, String name) {
        preferences = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}

/*
 * Tracks ad pacing in the "reklama" shared preferences. recordUserAction increments a stored
 * action counter. canShowAd checks that counter and the stored time of the last ad. recordAdShown
 * stores the current time and zeroes the counter, so each shown ad restarts both conditions.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class AdTimingPrefs {
    private static long lastAdTime;

    /* An ad may be shown after at least 3 user actions and 2 minutes since the last one. */
    static boolean canShowAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("reklama", Context.MODE_PRIVATE);
        // Also copies the stored time into lastAdTime; with no stored value it is 0, so only the
        // action count can block the ad.
        lastAdTime = sharedPreferences.getLong("czas_ostatniej_reklamy", 0L);
        return sharedPreferences.getLong("number_of_user_actions", 0L) >= 3 && System.currentTimeMillis() - lastAdTime > 120000;
    }

    static void recordAdShown(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("reklama", Context.MODE_PRIVATE).edit();
        lastAdTime = System.currentTimeMillis();
        editor.putLong("czas_ostatniej_reklamy", lastAdTime);
        editor.putLong("number_of_user_actions", 0L);
        editor.apply();
    }

    public static void recordUserAction(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("reklama", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long count = sharedPreferences.getLong("number_of_user_actions", 0L) + 1;
        editor.putLong("number_of_user_actions", count);
        editor.apply();
    }
}

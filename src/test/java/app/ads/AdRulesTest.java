/*
 * Robolectric tests of the ad rules on the main screen: consent handling, banner hiding under
 * snackbars, and the AdTimingPrefs limit on interstitials. Each test signs in with a new address,
 * launches MainActivity through MainScreenTest, and steps the main looper's clock with advance.
 * Because the app reads the wall clock, the two-minute gap is tested by writing the last-show time
 * into shared preferences.
 */
package app.ads;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.pl.ajoinfinity.gejanonsepolska.MainScreenTest;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Runs every main looper task that falls due within millis of virtual time.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * commit writes synchronously, so the next canShowAd call already sees the moved timestamp.
     */
    private static void lastShown(Context c, long millisAgo) {
        c.getSharedPreferences("reklama", 0).edit()
                .putLong("czas_ostatniej_reklamy", System.currentTimeMillis() - millisAgo).commit();
    }

    @Test
    public void consentGatesAdsAndSnackbarsHideTheBanner() {
        // nanoTime makes the address new on each run.
        FirebaseAuth.getInstance().signInWithEmail("ads-" + System.nanoTime() + "@example.com");
        MainActivity a = MainScreenTest.launch().get();
        ConsentManager consent = a.getConsentManager();
        assertTrue("consent not required: ads allowed", consent.isAdsAllowed());

        // No interstitial is loaded: a caller waiting on it is let through at once
        boolean[] closed = {false};
        consent.addInterstitialCallback(() -> closed[0] = true);
        assertTrue(closed[0]);

        // No consent form: the restart message shows, and the banner hides while it shows
        View banner = a.findViewById(R.id.ad_view);
        assertEquals("hidden under the login snackbar", View.GONE, banner.getVisibility());
        // 8000 ms of looper time is enough for the snackbar to end and the banner to come back.
        advance(8000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        consent.showConsentForm();
        MainScreenTest.idle();
        assertTrue(MainScreenTest.snackbars(a).contains(
                "Please restart the app to change the consent configuration"));
        assertEquals(View.GONE, banner.getVisibility());
        advance(8000);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialNeedsThreeActionsAndTwoMinutesResetOnShow() {
        FirebaseAuth.getInstance().signInWithEmail("ads-" + System.nanoTime() + "@example.com");
        MainActivity a = MainScreenTest.launch().get();
        View add = a.findViewById(R.id.add_announce_fab);
        // The add button is the user action
        add.performClick();
        add.performClick();
        assertFalse(AdTimingPrefs.canShowAd(a));
        add.performClick();
        // The third click is the first that allows an ad, so the action threshold is three.
        assertTrue(AdTimingPrefs.canShowAd(a));

        // Showing resets: three new actions, and more than two minutes
        AdTimingPrefs.recordAdShown(a);
        assertFalse(AdTimingPrefs.canShowAd(a));
        for (int i = 0; i < 3; i++) AdTimingPrefs.recordUserAction(a);
        // Three actions alone fail here because the last show was just now.
        assertFalse(AdTimingPrefs.canShowAd(a));
        // The app reads the wall clock: the last show is moved back instead
        lastShown(a, 110_000);
        // 110 s fails and 125 s passes, so the time limit lies between them, matching two minutes.
        assertFalse("under two minutes", AdTimingPrefs.canShowAd(a));
        lastShown(a, 125_000);
        assertTrue(AdTimingPrefs.canShowAd(a));
        AdTimingPrefs.recordAdShown(a);
        // At 200 s the time rule is met, so only the action count can fail.
        lastShown(a, 200_000);
        AdTimingPrefs.recordUserAction(a);
        AdTimingPrefs.recordUserAction(a);
        assertFalse("two actions are not enough", AdTimingPrefs.canShowAd(a));
    }
}

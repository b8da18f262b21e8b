/*
 * Exercises the filter from three sides: the filter controls in MainActivity,
 * FilterSettings.matches rule by rule, and the database path that Anons builds from a filter. The
 * first test sends anonses as an author and then signs in as a viewer. It picks a region through
 * the picker activity's result, sets the ages and age sorting, and applies the filter. It then
 * checks both the list and the saved preferences. The last test checks that each of the eight
 * region, city and category combinations maps to its path, with a wildcard segment for each empty
 * field.
 */
package app.filter;

import static app.home.FeedTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.viewpager.widget.ViewPager;
import app.anons.CountryUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.activities.MainActivity;
import com.pl.ajoinfinity.gejanonsepolska.activities.WybierzMiastoActivity;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The filter tab, the filter's match and the listing paths with wildcards. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void filterTabPicksAppliesSavesAndReloadsFeedByAge() throws Exception {
        // A random id keeps this test's region and author apart from data that other tests leave
        // in the shared database.
        String id = UUID.randomUUID().toString();
        String region = "Region" + id, author = "a" + id + "@x.pl";
        Anons a40 = send(author, "Forty", 40, region, "Krakow", "Men", true);
        Anons a55 = send(author, "FiftyFive", 55, region, "Gdansk", "Women", true);
        // Ages 20 and 70 fall outside the 30 to 60 range set below, so only the anonses aged 40
        // and 55 should remain.
        send(author, "Twenty", 20, region, "Krakow", "Men", true);
        send(author, "Seventy", 70, region, "Krakow", "Men", true);

        // send() left the author signed in, so the viewer signs in before the activity starts.
        FirebaseAuth.getInstance().signInWithEmail("v" + id + "@x.pl");
        MainActivity act = launcher().setup().get();
        ((ViewPager) act.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        Button regionButton = act.findViewById(R.id.region_button);
        regionButton.performClick();
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(WybierzMiastoActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("REGION", pick.getStringExtra("cowybieram"));
        // The picker's result extra "wynik" carries the chosen region back, and the button then
        // shows it.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("wynik", region));
        assertEquals(region, regionButton.getText().toString());

        ((NumberPicker) act.findViewById(R.id.min_age_picker)).setValue(30);
        ((NumberPicker) act.findViewById(R.id.max_age_picker)).setValue(60);
        act.findViewById(R.id.sort_by_age_checkbox).performClick();
        act.findViewById(R.id.apply_filter_button).performClick();

        ListView list = act.findViewById(R.id.recycler_view);
        // The list fills from an asynchronous query, so this polls until both matches are there.
        waitFor(() -> list.getAdapter().getCount() == 2);
        ListAdapter ad = list.getAdapter();
        assertEquals(a40.aid, ((Anons) ad.getItem(0)).aid); // by age, not newest first
        assertEquals(a55.aid, ((Anons) ad.getItem(1)).aid);
        // Applying stores every choice in the "filter" preferences; the defaults used to read them
        // back would fail these checks.
        SharedPreferences p = act.getSharedPreferences("filter", 0);
        assertEquals(30, p.getInt("FilterWiekMin", 0));
        assertEquals(60, p.getInt("FilterWiekMax", 0));
        assertEquals(region, p.getString("FilterRegion", null));
        assertTrue(p.getBoolean("FilterSortByAge", false));
    }

    private static Anons anons(int age, String region, String city, String cat, boolean photo) {
        // Only age, category, region, city and the photo flag vary; the other arguments stay
        // fixed.
        return new Anons("u", "n", age, "t", "", "", cat, region, city, photo);
    }

    @Test
    public void matchesCategoryRegionCityAgeAndPhoto() {
        // A fresh FilterSettings accepts ages 18 to 100 inclusive, any region including ZAGRANICA,
        // and anonses without a photo, as the first four checks show.
        FilterSettings f = new FilterSettings(Robolectric.buildActivity(Activity.class).get());
        assertTrue(f.matches(anons(18, "ZAGRANICA", "X", "Y", false)));
        assertTrue(f.matches(anons(100, "A", "B", "C", false)));
        assertFalse(f.matches(anons(17, "A", "B", "C", false)));
        assertFalse(f.matches(anons(101, "A", "B", "C", false)));

        f.category = "Men";
        assertTrue(f.matches(anons(30, "A", "B", "Men", false)));
        assertFalse(f.matches(anons(30, "A", "B", "Women", false)));
        // Each field is reset to empty after its checks, so the next block tests one rule alone.
        f.category = "";

        // POLSKA matches every region except ZAGRANICA; any other value must equal the region
        // exactly.
        f.region = "POLSKA";
        assertTrue(f.matches(anons(30, "Mazowieckie", "B", "C", false)));
        assertFalse(f.matches(anons(30, "ZAGRANICA", "B", "C", false)));
        f.region = "Slaskie";
        assertTrue(f.matches(anons(30, "Slaskie", "B", "C", false)));
        assertFalse(f.matches(anons(30, "Mazowieckie", "B", "C", false)));
        f.region = "";

        f.city = "Krakow";
        assertTrue(f.matches(anons(30, "A", "Krakow", "C", false)));
        assertFalse(f.matches(anons(30, "A", "Gdansk", "C", false)));
        f.city = "";

        f.minAge = 30;
        f.maxAge = 40;
        // Both bounds are inclusive: 30 and 40 pass, 29 and 41 do not.
        assertTrue(f.matches(anons(30, "A", "B", "C", false)));
        assertTrue(f.matches(anons(40, "A", "B", "C", false)));
        assertFalse(f.matches(anons(29, "A", "B", "C", false)));
        assertFalse(f.matches(anons(41, "A", "B", "C", false)));

        f.onlyWithPhoto = true;
        // The age range is still 30 to 40 here, so age 35 isolates the photo rule.
        assertTrue(f.matches(anons(35, "A", "B", "C", true)));
        assertFalse(f.matches(anons(35, "A", "B", "C", false)));
    }

    @Test
    public void everyFilterPathReachesOneOfTheEightCopies() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).get();
        String prefix = CountryUtils.getFbPrefix(act), id = UUID.randomUUID().toString();
        Anons a = send("p" + id + "@x.pl", "Paths", 33, "R" + id, "K" + id, "C" + id, false);
        FilterSettings f = new FilterSettings(act);
        // With every field empty, each of the three segments is its wildcard.
        assertEquals(prefix + "anonse/dowolny/dowolne/dowolna/", Anons.getAnonsListDatabaseReferencesString(prefix, f));
        for (String r : new String[]{"", a.region})
            for (String c : new String[]{"", a.miasto})
                for (String k : new String[]{"", a.kategoria}) {
                    f.region = r;
                    f.city = c;
                    f.category = k;
                    // For example, region set, city empty and category set gives prefix +
                    // "anonse/R<id>/dowolne/C<id>/".
                    assertEquals(prefix + "anonse/" + (r.isEmpty() ? "dowolny" : r) + "/" + (c.isEmpty() ? "dowolne" : c)
                            + "/" + (k.isEmpty() ? "dowolna" : k) + "/", Anons.getAnonsListDatabaseReferencesString(prefix, f));
                }
        assertEquals(8, copies(a)); // sendAnons wrote one copy under each of those eight paths
    }
}

/*
 * Holds shared helpers that other tests import statically, plus one end-to-end feed test. send()
 * signs in as the author and stores an anons as the app does, copies() counts its listing copies,
 * and waitFor() pumps the main looper while the feed query finishes on another thread. launcher()
 * builds MainActivity from the package's launch intent. The feed test seeds seven anonses and
 * saves a filter and a blocked uid before the activity is created. It then checks which three rows
 * appear and in what order, and finally which resumes rebuild the query.
 */
package app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.anons.AnnouncementViewModel;
import app.anons.CountryUtils;
import app.blocking.BlockDirection;
import app.blocking.BlockedUidStore;
import app.filter.FilterSettings;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.activities.MainActivity;
import com.pl.ajoinfinity.gejanonsepolska.activities.showAnons.ShowAnonsActivity;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The feed (and its hiding of blocked authors) from the launcher intent, signed in. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /** Delivers main-looper work until the condition holds (the feed query runs on an IO thread). */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // At most 2000 rounds with a 10 ms sleep each, so about 20 seconds, before the test fails.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** Signs in as the email's user and stores an anons the way the app does (optionally published). */
    public static Anons send(String email, String name, int age, String region, String city, String cat,
                             boolean publish) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The email's user stays signed in after this returns; callers that need another user must
        // sign in again.
        FirebaseAuth.getInstance().signInWithEmail(email);
        Anons a = new Anons(FirebaseAuth.getInstance().getCurrentUser().getUid(), name, age, "text " + name,
                "", "", cat, region, city, false);
        a.sendAnons(app);
        // Unpublished anonses are still stored, but the feed test shows they stay out of other
        // users' feeds.
        if (publish) a.publish_anons(app);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(3); // distinct timestamps, so distinct aid order
        return a;
    }

    /** How many of the eight listing copies of the anons the database holds. */
    public static int copies(Anons a) {
        Application app = RuntimeEnvironment.getApplication();
        String prefix = CountryUtils.getFbPrefix(app);
        int n = 0;
        // Two choices for each of region, city and category give the eight paths: the anons's own
        // value or that field's wildcard.
        for (String r : new String[]{"dowolny", a.region})
            for (String c : new String[]{"dowolne", a.miasto})
                for (String k : new String[]{"dowolna", a.kategoria}) {
                    Task<DataSnapshot> t = FirebaseDatabase.getInstance().getReference()
                            .child(prefix + "anonse/" + r + "/" + c + "/" + k + "/" + a.aid).get();
                    shadowOf(Looper.getMainLooper()).idle();
                    Anons stored = t.getResult().getValue(Anons.class);
                    // A copy counts only when it exists and carries the same uid and name.
                    if (stored != null && a.uid.equals(stored.uid) && a.imie.equals(stored.imie)) n++;
                }
        return n;
    }

    /** The text of the snackbar shown in the activity, or null. */
    public static String snackbar(android.app.Activity act) {
        TextView t = act.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    public static ActivityController<MainActivity> launcher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void feedShowsPublishedOrOwnMatchingUnblockedNewestFirstAndRebuildsOnResume() throws Exception {
        String id = UUID.randomUUID().toString();
        String city = "FeedCity" + id;
        // Of these seven, only b1, v1 and b4 fit: one is unpublished and not the viewer's, one has
        // a blocked author, one is older than 60, and one is in another city.
        Anons b1 = send("b" + id + "@x.pl", "Bob", 30, "Mazowieckie", city, "Men", true);
        send("b" + id + "@x.pl", "Bob unpublished", 31, "Mazowieckie", city, "Men", false);
        Anons c1 = send("c" + id + "@x.pl", "Blocked", 32, "Mazowieckie", city, "Men", true);
        send("b" + id + "@x.pl", "Too old", 70, "Mazowieckie", city, "Men", true);
        send("b" + id + "@x.pl", "Other city", 33, "Mazowieckie", "Elsewhere" + id, "Men", true);
        // The viewer's own anons shows even though it is unpublished and its region and category
        // differ, since the filter leaves those fields empty.
        Anons v1 = send("v" + id + "@x.pl", "Own", 25, "Slaskie", city, "Women", false);
        Anons b4 = send("b" + id + "@x.pl", "Newest", 45, "Mazowieckie", city, "Men", true);

        FirebaseAuth.getInstance().signInWithEmail("v" + id + "@x.pl");
        ActivityController<MainActivity> ctl = launcher();
        MainActivity act = ctl.get();
        FilterSettings f = new FilterSettings(act);
        f.city = city;
        f.region = "";
        f.category = "";
        f.minAge = 18;
        f.maxAge = 60;
        f.onlyWithPhoto = false;
        f.sortByAge = false;
        // The filter and the blocked uid are stored before setup(), so the activity's first query
        // already uses them.
        f.save(act);
        new BlockedUidStore(act).saveBlockedUids(BlockDirection.BLOCKING_ME, Collections.singleton(c1.uid));
        ctl.setup();

        ListView list = act.findViewById(R.id.recycler_view);
        // The expected order is newest first: b4 was sent last, then v1, then b1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        ListAdapter ad = list.getAdapter();
        assertEquals(b4.aid, ((Anons) ad.getItem(0)).aid);
        assertEquals(v1.aid, ((Anons) ad.getItem(1)).aid);
        assertEquals(b1.aid, ((Anons) ad.getItem(2)).aid);

        View row = ad.getView(0, null, list);
        assertEquals(city, text(row, R.id.city_textview));
        assertEquals("Mazowieckie", text(row, R.id.anons_region_textview));
        assertEquals("Men", text(row, R.id.anons_category_textview));
        assertEquals("45 years", text(row, R.id.anons_age_textview));
        assertEquals("Newest", text(row, R.id.name_textview));
        assertEquals("text Newest", text(row, R.id.description_textview));
        assertFalse(text(row, R.id.time_textview).isEmpty());
        // Tapping the row opens the details screen, with the anons and the SHOW_ANONS page type as
        // extras.
        row.findViewById(R.id.anons_item_relativeLayout).performClick();
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(ShowAnonsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(b4.aid, ((Anons) details.getSerializableExtra("anons")).aid);
        assertEquals(ShowAnonsActivity.PageType.SHOW_ANONS, details.getSerializableExtra("typStrony"));

        // Resume: fresh data and no pending change keep the query; a pending change or 6 h rebuild it.
        AnnouncementViewModel vm = act.getViewModel();
        Anons b5 = send("b" + id + "@x.pl", "Later", 50, "Mazowieckie", city, "Men", true);
        // send() signed in as the author, so the viewer signs back in.
        FirebaseAuth.getInstance().signInWithEmail("v" + id + "@x.pl");
        Object before = vm.getFilter().getValue();
        ctl.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The same filter object means the query was not rebuilt, so b5 is missing and three rows
        // remain.
        assertSame(before, vm.getFilter().getValue());
        assertEquals(3, ad.getCount());

        vm.hasPendingUpdate = true;
        ctl.pause().resume();
        // A pending update forces a rebuild on resume; the new b5 comes first and the flag is
        // cleared.
        waitFor(() -> ad.getCount() == 4);
        assertEquals(b5.aid, ((Anons) ad.getItem(0)).aid);
        assertFalse(vm.hasPendingUpdate);

        java.lang.reflect.Field last = AnnouncementViewModel.class.getDeclaredField("lastUpdateMillis");
        last.setAccessible(true);
        // Six hours is 21,600,000 ms; the first stamp is one minute inside that span, the second
        // one second past it.
        long sixHours = 6L * 60 * 60 * 1000;
        last.setLong(vm, System.currentTimeMillis() - sixHours + 60_000);
        before = vm.getFilter().getValue();
        ctl.pause().resume();
        // Inside six hours nothing is rebuilt; past that, the filter value is replaced, which
        // rebuilds the query.
        assertSame(before, vm.getFilter().getValue());
        last.setLong(vm, System.currentTimeMillis() - sixHours - 1_000);
        ctl.pause().resume();
        assertNotSame(before, vm.getFilter().getValue());
    }
}

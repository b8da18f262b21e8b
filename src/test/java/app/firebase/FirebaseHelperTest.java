/*
 * Tests FirebaseHelper's database helpers: writing and reading a child, the admin check, and the
 * start-new-anons flag, which must be synced before it is read. Every read completes through
 * main-looper callbacks, so each helper idles the looper before it looks at the result.
 */
package app.firebase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseHelperTest {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void writeChildIsReadBackByFetchAndChildReference() {
        // A random path keeps this test's data apart from other runs in the shared database.
        String base = "fh-test/" + UUID.randomUUID();
        FirebaseHelper.INSTANCE.writeChild(base, "k1", "v1");
        AtomicReference<DataSnapshot> fetched = new AtomicReference<>();
        FirebaseHelper.INSTANCE.fetchChildOnComplete(base, task -> fetched.set(task.getResult()));
        idle();
        assertEquals("v1", ((Map<?, ?>) fetched.get().getValue()).get("k1"));
        assertEquals("/" + base, FirebaseHelper.INSTANCE.childReference(base).toString());
        // Writing null removes the child, so the read below finds no value.
        FirebaseHelper.INSTANCE.writeChild(base, "k1", null);
        FirebaseHelper.INSTANCE.childReference(base).get().addOnCompleteListener(t -> fetched.set(t.getResult()));
        idle();
        assertNull(fetched.get().getValue());
    }

    private static Boolean checkAdmin() {
        AtomicReference<Boolean> result = new AtomicReference<>();
        // The callback is a Kotlin function and must return Unit; if it has not run by the idle
        // below, the result stays null and fails the check.
        FirebaseHelper.INSTANCE.checkAdmin(isAdmin -> { result.set(isAdmin); return kotlin.Unit.INSTANCE; });
        idle();
        return result.get();
    }

    @Test
    public void adminCheckFollowsTheAdminList() {
        assertEquals(Boolean.FALSE, checkAdmin());
        FirebaseAuth.getInstance().signInWithEmail("fh-plain-" + UUID.randomUUID() + "@x.pl");
        assertEquals(Boolean.FALSE, checkAdmin());
        FirebaseAuth.getInstance().signInWithEmail("fh-admin-" + UUID.randomUUID() + "@x.pl");
        // A signed-in user alone still gets false; only adding that uid to the admin list turns
        // the answer to true.
        FirebaseDatabase.addAdminUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(Boolean.TRUE, checkAdmin());
    }

    /**
     * Writes the flag, syncs it into the activity and reads it back, so each call tests one stored
     * value.
     */
    private static boolean syncedFlag(Activity activity, Object value) {
        FirebaseHelper.INSTANCE.writeChild("INFO", "start_new_anons_now", value);
        FirebaseHelper.INSTANCE.syncStartNewAnons(activity);
        idle();
        return FirebaseHelper.INSTANCE.isAnonsEnabled(activity);
    }

    @Test
    public void startNewAnonsFlagIsSyncedAndRead() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<DataSnapshot> old = new AtomicReference<>();
        FirebaseHelper.INSTANCE.fetchChildOnComplete("INFO/start_new_anons_now", t -> old.set(t.getResult()));
        idle();
        // INFO/start_new_anons_now is shared by all tests, so its value is saved here and written
        // back in the finally block.
        Object saved = old.get().getValue();
        try {
            FirebaseHelper.INSTANCE.writeChild("INFO", "start_new_anons_now", "true");
            // The database already says true, but isAnonsEnabled reads only what syncStartNewAnons
            // stored, and nothing is synced yet.
            assertFalse("not synced yet", FirebaseHelper.INSTANCE.isAnonsEnabled(activity));
            assertTrue(syncedFlag(activity, "true"));
            assertTrue("boolean true", syncedFlag(activity, true));
            assertFalse(syncedFlag(activity, "false"));
            // The string "true" and boolean true both enable it; "false" and a removed node both
            // disable it.
            assertFalse("missing node", syncedFlag(activity, null));

            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setNetworkCountryIso("de");
            // With network country "de", this value enables anonses.
            assertTrue(syncedFlag(activity, "true_without_otindia"));
            shadowOf(tm).setNetworkCountryIso("in");
            // Changing the country to "in" without a new sync turns the answer to false, so the
            // country is checked at each read; plain "true" still enables it there.
            assertFalse(FirebaseHelper.INSTANCE.isAnonsEnabled(activity));
            assertTrue(syncedFlag(activity, "true"));
        } finally {
            FirebaseHelper.INSTANCE.writeChild("INFO", "start_new_anons_now", saved);
        }
    }
}

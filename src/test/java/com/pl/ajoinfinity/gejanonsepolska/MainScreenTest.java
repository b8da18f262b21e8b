package com.pl.ajoinfinity.gejanonsepolska;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.firebase.ui.auth.SignInStandInActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.pl.ajoinfinity.gejanonsepolska.activities.MainActivity;
import com.pl.ajoinfinity.gejanonsepolska.activities.newAnonse.CreateNewAnonsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import app.firebase.FirebaseHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept so stopCleansJpgCache can drive the same activity through several stop and restart
     * cycles.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Signs out after each test so a signed-in user does not leak into the next test.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /** Launches the launcher activity as the launcher intent does. */
    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher entry is MainActivity before building it from that
        // same intent.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Lets work posted during startup run before callers make assertions.
        idle();
        return c;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> snackbars(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Walks the view tree depth-first and collects the text of every snackbar text view, including
     * any still showing.
     */
    private static void collect(View v, List<String> out) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Signs in on the stand-in screen the given request started and returns its result intent. */
    public static Intent signInOnScreen(ShadowActivity.IntentForResult request, String email) {
        SignInStandInActivity s = Robolectric.buildActivity(SignInStandInActivity.class, request.intent).setup().get();
        LinearLayout form = (LinearLayout) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(email);
        form.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        return shadowOf(s).getResultIntent();
    }

    /**
     * The callback stores into a one-element array; if it has not run by the time the looper is
     * idle, null is returned.
     */
    private static Object dbValue(String path) {
        Object[] v = new Object[1];
        FirebaseHelper.INSTANCE.fetchChildOnComplete(path, t -> v[0] = t.getResult().getValue());
        idle();
        return v[0];
    }

    /**
     * Reading started intents also removes them from the queue, so a call can be used only to
     * discard them.
     */
    private static List<String> startedClasses(Activity a) {
        List<String> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) out.add(i.getComponent().getClassName());
        return out;
    }

    @Test
    public void startShowsTabsAddButtonProgressAndBanner() {
        MainActivity a = launch().get();
        assertTrue(a.getApplication() instanceof App);
        assertFalse("Play services check passes", a.isFinishing());
        TabLayout tabs = a.findViewById(R.id.sliding_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Anonse", tabs.getTabAt(0).getText().toString());
        assertEquals("My anonses", tabs.getTabAt(1).getText().toString());
        assertEquals("Filter", tabs.getTabAt(2).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.add_announce_fab).getVisibility());
        assertTrue(a.findViewById(R.id.ad_view) instanceof AdView);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_view).getVisibility());
        View progress = a.findViewById(R.id.progress);
        assertEquals(View.GONE, progress.getVisibility());
        a.getViewModel().setLoading(true);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Signed out: the add button asks to log in first.
        a.findViewById(R.id.add_announce_fab).performClick();
        idle();
        assertTrue(snackbars(a).contains("Please login first"));
        assertFalse(startedClasses(a).contains(CreateNewAnonsActivity.class.getName()));
    }

    @Test
    public void signInThroughStandInScreen() {
        // The flag's current value is kept so the finally block can restore it.
        Object oldFlag = dbValue("INFO/start_new_anons_now");
        FirebaseHelper.INSTANCE.writeChild("INFO", "start_new_anons_now", "false");
        try {
            MainActivity a = launch().get();
            Button login = a.findViewById(R.id.login_button);
            assertEquals(View.VISIBLE, login.getVisibility());

            // A failed sign-in
            login.performClick();
            ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
            // The login button starts the sign-in screen with request code 123.
            assertEquals(123, req.requestCode);
            assertEquals(SignInStandInActivity.class.getName(), req.intent.getComponent().getClassName());
            shadowOf(a).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
            idle();
            assertTrue(snackbars(a).contains("Not signed in"));
            assertEquals(View.VISIBLE, login.getVisibility());
            // Zero means no feed query ran after the cancelled sign-in.
            assertEquals(0, a.getViewModel().getLastUpdateMillis());
            // Discards the intents queued so far, so the later check sees only starts made after
            // the sign-in.
            startedClasses(a);

            // A new user signs in on the stand-in screen
            login.performClick();
            req = shadowOf(a).getNextStartedActivityForResult();
            String email = "main-" + System.nanoTime() + "@example.com";
            Intent data = signInOnScreen(req, email);
            shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
            idle();
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            assertEquals(email, dbValue("registrations/" + uid + "/email"));
            assertTrue(snackbars(a).contains("Login successful"));
            assertEquals(View.INVISIBLE, login.getVisibility());
            // Polls up to 200 times with 10 ms sleeps, roughly two seconds, until the feed query
            // records its time.
            for (int i = 0; i < 200 && a.getViewModel().getLastUpdateMillis() == 0; i++) {
                idle();
                Thread.sleep(10);
            }
            assertTrue("feed query started", a.getViewModel().getLastUpdateMillis() > 0);
            assertFalse(startedClasses(a).contains(CreateNewAnonsActivity.class.getName()));

            // Turned on after the sign-in: the first start still reads the flag synced before, the
            // second opens the new-anons screen, the third does not open it again
            FirebaseHelper.INSTANCE.writeChild("INFO", "start_new_anons_now", "true");
            String opened = "";
            for (int i = 0; i < 3; i++)
                opened += startedClasses(launch().get()).contains(CreateNewAnonsActivity.class.getName()) ? 1 : 0;
            // Builds one digit per launch, 1 when the new-anons screen opened, giving "010" for
            // launch two only.
            assertEquals("010", opened);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            // Restores the flag even if an assertion failed, so other runs see the old value.
            FirebaseHelper.INSTANCE.writeChild("INFO", "start_new_anons_now", oldFlag);
            idle();
        }
    }

    /**
     * setLength gives the file its size without writing any content.
     */
    private static File file(File dir, String name, long size) throws Exception {
        File f = new File(dir, name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f;
    }

    @Test
    public void stopCleansJpgCache() throws Exception {
        controller = launch();
        File dir = controller.get().getFilesDir();
        // A 30 MB non-.jpg file that no cleanup step may remove.
        File other = file(dir, "data.bin", 30_000_000);
        // Exactly 10 MB of .jpg: nothing goes
        File big = file(dir, "big.jpg", 9_990_000);
        // 9,990,000 + 10,000 = 10,000,000 bytes, exactly the limit, which does not trigger
        // cleanup.
        File small = file(dir, "small.jpg", 10_000);
        controller.pause().stop();
        assertTrue(big.exists() && small.exists());

        // Over 10 MB: files over 10 kB go; what is left is under 5 MB and stays
        File big2 = file(dir, "big2.jpg", 10_001);
        controller.restart().resume().pause().stop();
        assertFalse(big.exists() || big2.exists());
        assertTrue(small.exists());

        // Still over 5 MB after the big ones go: every .jpg goes
        file(dir, "big3.jpg", 5_000_000);
        // 5,000,000 + 500 * 10,000 + 10,000 = 10,010,000. Removing big3 still leaves 5,010,000,
        // which is over 5 MB, so every .jpg goes.
        for (int i = 0; i < 500; i++) file(dir, "s" + i + ".jpg", 10_000);
        controller.restart().resume().pause().stop();
        for (File f : dir.listFiles()) assertFalse(f.getName(), f.getName().endsWith(".jpg"));
        assertTrue(other.exists());
    }
}

/*
 * Drives one admin session against the Firebase database and storage. A non-admin click on the
 * admin button starts nothing, and an admin click opens AdminMainActivity, whose list must show
 * the image request of an anons sent with a photo. ShowAnonsActivity is then opened in its ADMIN
 * page type three times from the same details intent, pressing publish image, publish anons and
 * delete image in that order, because each step checks paths the previous one left behind. The
 * helpers inStorage, inDatabase and listed turn storage downloads, database reads and adapter
 * scans into booleans.
 */
package com.pl.ajoinfinity.gejanonsepolska.activities;

import static app.home.FeedTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import app.anons.CountryUtils;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.activities.showAnons.ShowAnonsActivity;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The admin button, the image request list and the admin view's three actions. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /**
     * Runs after every test so that no signed-in user carries over; each test signs in addresses
     * built from a fresh UUID.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Tests whether an object exists by downloading it into a new temp file and waiting with
     * waitFor until the task completes; a failed download, such as a missing object, gives false
     * instead of an exception.
     */
    private static boolean inStorage(String path) throws Exception {
        File into = File.createTempFile("admin", ".jpg");
        Task<?> t = FirebaseStorage.getInstance().getReference().child(path).getFile(into);
        waitFor(t::isComplete);
        return t.isSuccessful();
    }

    /**
     * The main looper is idled before getResult because the get task completes there, and
     * getResult on an unfinished task throws.
     */
    private static boolean inDatabase(String path) {
        Task<DataSnapshot> t = FirebaseDatabase.getInstance().getReference().child(path).get();
        shadowOf(Looper.getMainLooper()).idle();
        return t.getResult().exists();
    }

    /**
     * Linear scan comparing aid on each row; every item is cast to Anons, so the adapter must hold
     * only Anons rows.
     */
    private static boolean listed(ListAdapter ad, String aid) {
        for (int i = 0; i < ad.getCount(); i++) if (aid.equals(((Anons) ad.getItem(i)).aid)) return true;
        return false;
    }

    /**
     * Each admin action finishes its screen, so every action needs a fresh ShowAnonsActivity built
     * and set up from the same details intent.
     */
    private static ShowAnonsActivity adminView(Intent details) {
        return Robolectric.buildActivity(ShowAnonsActivity.class, details).setup().get();
    }

    @Test
    public void adminOpensRequestListAndPublishesOrDeletes() throws Exception {
        // The UUID makes every address, region, city and aid in this run new, so data from earlier
        // runs cannot match the checks.
        String id = UUID.randomUUID().toString();
        FirebaseAuth.getInstance().signInWithEmail("n" + id + "@x.pl");
        // launcher comes from FeedTest; whatever the launch starts is drained next, so later
        // getNextStartedActivity calls see only what the admin button starts.
        MainActivity main = launcher().setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.admin_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity()); // not an admin

        FirebaseAuth.getInstance().signInWithEmail("admin" + id + "@x.pl");
        // The uid is registered as admin between the two clicks, and the same MainActivity then
        // starts AdminMainActivity, so the check happens at click time.
        FirebaseDatabase.addAdminUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
        main.findViewById(R.id.admin_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent adminIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(AdminMainActivity.class.getName(), adminIntent.getComponent().getClassName());
        // The controller is kept so the activity can be destroyed at the end; the adapter taken
        // below is the live one, filled as requests arrive.
        ActivityController<AdminMainActivity> adminController = Robolectric.buildActivity(AdminMainActivity.class, adminIntent).setup();
        AdminMainActivity admin = adminController.get();
        ListView list = admin.findViewById(R.id.listView);
        ListAdapter ad = list.getAdapter();

        // A user sends an anons with a photo; its image request arrives in the open list.
        Application app = RuntimeEnvironment.getApplication();
        // Files under these upload names in the files dir make sendAnons send a photo; their
        // contents only need to differ per run.
        Files.write(new File(app.getFilesDir(), Anons.UPLOAD_IMAGE_FILE).toPath(), ("img" + id).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(app.getFilesDir(), Anons.UPLOAD_THUMBNAIL_FILE).toPath(), ("th" + id).getBytes(StandardCharsets.UTF_8));
        // A third, non-admin user authors the anons, so its storage path and request belong to
        // someone other than the admin.
        FirebaseAuth.getInstance().signInWithEmail("u" + id + "@x.pl");
        Anons a = new Anons(FirebaseAuth.getInstance().getCurrentUser().getUid(), "Photo", 30, "text", "", "",
                "C", "R" + id, "K" + id, true);
        a.sendAnons(app);
        new File(app.getFilesDir(), Anons.UPLOAD_IMAGE_FILE).delete();
        new File(app.getFilesDir(), Anons.UPLOAD_THUMBNAIL_FILE).delete();
        // Back as admin, the test waits for both the request row and the unpublished image,
        // because the database write and the upload finish separately.
        FirebaseAuth.getInstance().signInWithEmail("admin" + id + "@x.pl");
        waitFor(() -> listed(ad, a.aid));
        waitFor(() -> {
            try { return inStorage(a.getImageStorageString(a.serverImageFile, Anons.ImageVisibility.NOT_PUBLISHED)); }
            catch (Exception e) { throw new RuntimeException(e); }
        });
        // Finds the new request's row among any others; the loop has no bound and relies on the
        // earlier wait having seen the aid.
        int row = 0;
        while (!a.aid.equals(((Anons) ad.getItem(row)).aid)) row++;
        // Clicking the row's layout opens the details, and the started intent carries the ADMIN
        // page type checked next.
        ad.getView(row, null, list).findViewById(R.id.anons_item_relativeLayout).performClick();
        Intent details = shadowOf(admin).getNextStartedActivity();
        assertEquals(ShowAnonsActivity.PageType.ADMIN, details.getSerializableExtra("typStrony"));

        // Publish image: both files go to the public area and the request goes.
        ShowAnonsActivity show = adminView(details);
        assertEquals(View.VISIBLE, show.getBinding().adminPanel.getVisibility());
        assertEquals(View.VISIBLE, show.getBinding().deleteImageButton.getVisibility());
        // The admin view writes the not yet public image and thumbnail into its files dir under
        // their server names, which is what the wait below watches.
        File full = new File(show.getFilesDir(), a.serverImageFile), th = new File(show.getFilesDir(), a.serverThumbnailFile);
        waitFor(() -> full.exists() && th.exists()); // the admin view loads the not yet public files
        // Publish image finishes the screen, removes imageRequest/<aid>, puts both files under
        // PUBLISHED, and the open list then drops the row.
        show.getBinding().publishImageButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(show.isFinishing());
        assertFalse(inDatabase("imageRequest/" + a.aid));
        assertTrue(inStorage(a.getImageStorageString(a.serverImageFile, Anons.ImageVisibility.PUBLISHED)));
        assertTrue(inStorage(a.getImageStorageString(a.serverThumbnailFile, Anons.ImageVisibility.PUBLISHED)));
        waitFor(() -> !listed(ad, a.aid));

        // Publish anons: every listing copy becomes published and the admin entry goes.
        String adminEntry = "admin_anonse/dowolny/dowolne/dowolna/" + a.aid;
        // The admin entry is checked before publish anons so that its removal by that action is
        // shown.
        assertTrue(inDatabase(adminEntry));
        show = adminView(details);
        show.getBinding().publishAnonsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(show.isFinishing());
        assertFalse(inDatabase(adminEntry));
        // copies comes from FeedTest; 8 is 2 × 2 × 2, each of region, city and category stored
        // under its own value and under its dowolny, dowolne or dowolna form.
        assertEquals(8, copies(a));
        // Reads the copy with the any-region and the real city K<id> and category C, under the
        // country prefix, to see PUBLISH_STATUS become p.
        Task<DataSnapshot> copy = FirebaseDatabase.getInstance().getReference()
                .child(CountryUtils.getFbPrefix(app) + "anonse/dowolny/K" + id + "/C/" + a.aid).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("p", copy.getResult().getValue(Anons.class).PUBLISH_STATUS);

        // Delete image: both files go from both areas.
        show = adminView(details);
        // Delete image must remove both files for every ImageVisibility value, which the loop
        // below checks.
        show.getBinding().deleteImageButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(show.isFinishing());
        for (Anons.ImageVisibility v : Anons.ImageVisibility.values()) {
            assertFalse(inStorage(a.getImageStorageString(a.serverImageFile, v)));
            assertFalse(inStorage(a.getImageStorageString(a.serverThumbnailFile, v)));
        }

        // Closed, the list hears no more requests.
        adminController.pause().stop().destroy();
        a.aid = "!" + id; // sorts first, inside the list's limit
        // Written straight to imageRequest after destroy; idling delivers any pending listener
        // event, so a listener still attached would add the row.
        FirebaseDatabase.getInstance().getReference().child("imageRequest/" + a.aid).setValue(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(listed(ad, a.aid));
    }
}

/*
 * Tests the Anons, User, UserRecord and UserRegistration classes and the removeByAid helper
 * against the Firebase Realtime Database and Storage under Robolectric. Most tests sign in a fresh
 * user through signIn, save through the class under test, and then check the stored values through
 * read. read starts a get and drains the main looper so that the completion listener has run
 * before it returns. listingPaths rebuilds the eight listing locations where one anons is
 * expected. Uploaded images are checked as plain files under a directory in the temp folder, and
 * the After hook signs the user out so that no session carries into the next test.
 */
package com.pl.ajoinfinity.gejanonsepolska.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import app.anons.CountryUtils;
import app.filter.FilterSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnonsTest {
    /**
     * The Robolectric application context, passed to every Anons call that needs the country
     * prefix or local files.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        // Runs after every test so that the next signIn, or a test that never signs in, starts
        // with no current user.
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * The get completes through a listener posted to the main looper, so idle must run before
     * value.get(), or the result would still be null. A path with nothing stored gives null, and
     * the checks after removals depend on that. The cast suits only paths that hold an object.
     */
    private static Map<?, ?> read(String path) {
        AtomicReference<Object> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child(path).get()
                .addOnCompleteListener(t -> value.set(t.getResult().getValue()));
        shadowOf(Looper.getMainLooper()).idle();
        return (Map<?, ?>) value.get();
    }

    /**
     * The random UUID gives each call a new email and so a new uid, which keeps records from
     * different tests apart. A second call inside one test switches the current user, and the
     * report check relies on that.
     */
    private static String signIn() {
        FirebaseAuth.getInstance().signInWithEmail("anons-" + UUID.randomUUID() + "@x.pl");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * The three nested pairs give 2 × 2 × 2 = 8 paths. For Mazowieckie/Warszawa/Randki they run
     * from prefix + "anonse/Mazowieckie/Warszawa/Randki/" + aid to prefix +
     * "anonse/dowolny/dowolne/dowolna/" + aid, with every mix of real and
     * "dowolny"/"dowolne"/"dowolna" segments in between.
     */
    private String[] listingPaths(Anons a) {
        String prefix = CountryUtils.getFbPrefix(ctx);
        String[] paths = new String[8];
        int i = 0;
        for (String r : new String[]{a.region, "dowolny"})
            for (String c : new String[]{a.miasto, "dowolne"})
                for (String k : new String[]{a.kategoria, "dowolna"})
                    paths[i++] = prefix + "anonse/" + r + "/" + c + "/" + k + "/" + a.aid;
        return paths;
    }

    /**
     * Follows one anons through save, publish, report, removal from the admin list and delete,
     * checking all eight listing copies at each step.
     */
    @Test
    public void saveStoresEveryCopyThenPublishReportAndDelete() {
        String uid = signIn();
        // The name is padded with spaces and the check below expects "Ola", so sendAnons stores it
        // trimmed. With the last argument false, sendAnons returns null instead of an upload task.
        Anons a = new Anons(uid, " Ola ", 30, "tekst", "o@x.pl", "123", "Randki", "Mazowieckie", "Warszawa", false);
        assertNull(a.sendAnons(ctx));
        String prefix = CountryUtils.getFbPrefix(ctx);
        for (String p : listingPaths(a)) {
            assertEquals(p, "Ola", read(p).get("imie"));
            // A new save stores PUBLISH_STATUS "u" in every copy. Only publish_anons turns it to
            // "p".
            assertEquals(p, "u", read(p).get("PUBLISH_STATUS"));
        }
        // The owner's own copy records the country prefix under anons_country, and lastAnons
        // points at the newest aid.
        assertEquals(prefix, read("users/" + uid + "/anonse/" + a.aid).get("anons_country"));
        assertEquals(a.aid, read("users/" + uid + "/lastAnons").get("aid"));
        String admin = "admin_anonse/dowolny/dowolne/dowolna/" + a.aid;
        assertEquals("tekst", read(admin).get("text"));

        a.publish_anons(ctx);
        for (String p : listingPaths(a)) assertEquals(p, "p", read(p).get("PUBLISH_STATUS"));

        // Because the second user is signed in when unpublish_anons runs, the admin entry records
        // that user's uid as zgloszenie_uid, and every listing copy goes back to "u".
        String reporter = signIn();
        a.unpublish_anons(ctx);
        for (String p : listingPaths(a)) assertEquals(p, "u", read(p).get("PUBLISH_STATUS"));
        assertEquals(reporter, read(admin).get("zgloszenie_uid"));
        a.removeFromAdminList(ctx);
        assertNull(read(admin));

        // deleteAnons clears all eight listing copies as well as the owner's copy under users.
        a.deleteAnons(ctx);
        for (String p : listingPaths(a)) assertNull(p, read(p));
        assertNull(read("users/" + uid + "/anonse/" + a.aid));
    }

    /**
     * Checks that aids sort newer first, that a re-save keeps its aid, and that a blank region is
     * read back through the "dowolny" segment.
     */
    @Test
    public void aidOrdersNewerFirstAndBlankFieldsUseTheReaderWildcards() throws Exception {
        String uid = signIn();
        // The region is blank, so the filter check further down must find this anons under
        // "dowolny".
        Anons older = new Anons(uid, "A", 40, "t1", null, null, "Randki", "", "Gdansk", false);
        older.sendAnons(ctx);
        // Letting the first save settle and sleeping for 5 ms makes the second anons get a later
        // timestamp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(5);
        Anons newer = new Anons(uid, "B", 41, "t2", null, null, "Randki", "Pomorskie", "Gdansk", false);
        newer.sendAnons(ctx);
        // The first 14 digits of an aid are 100000000000000 minus the timestamp, so a later time
        // gives a smaller number that sorts first. For example, a timestamp of 1000 gives
        // 99999999999000, and 1005 gives 99999999998995.
        assertTrue(newer.aid.compareTo(older.aid) < 0);
        assertEquals(100000000000000L - older.getTimestamp(), Long.parseLong(older.aid.substring(0, 14)));

        // Re-sending an anons that already has an aid keeps that aid, so the edit overwrites the
        // existing copies rather than adding new ones.
        String aid = older.aid;
        older.text = "edited";
        older.sendAnons(ctx);
        assertEquals(aid, older.aid);

        // FilterSettings is built from an Activity, so Robolectric sets up a bare one here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterSettings filter = new FilterSettings(activity);
        filter.region = "";
        filter.city = "Gdansk";
        filter.category = "Randki";
        // The empty filter region becomes "dowolny" while the city and category stay, giving the
        // folder that both anonses must appear in, whatever their own region.
        String list = Anons.getAnonsListDatabaseReferencesString(CountryUtils.getFbPrefix(ctx), filter);
        assertEquals(CountryUtils.getFbPrefix(ctx) + "anonse/dowolny/Gdansk/Randki/", list);
        Map<?, ?> copies = read(list);
        assertEquals("edited", ((Map<?, ?>) copies.get(aid)).get("text"));
        assertTrue(copies.containsKey(newer.aid));
    }

    /**
     * A signum of 1 keeps the digest positive, and %064x restores the leading zeros that
     * BigInteger drops, so the hex string is always 64 characters.
     */
    private static String sha(byte[] b) throws Exception {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(b)));
    }

    /**
     * Covers image upload, publishing and deletion, with the storage contents read as files.
     */
    @Test
    public void imageUploadRequestPublishAndDeleteUseTheStoragePaths() throws Exception {
        String uid = signIn();
        // Both contents include the uid, so their hashes, and the server file names taken from
        // them, differ on each run.
        byte[] img = ("IMG" + uid).getBytes(), thumb = ("TH" + uid).getBytes();
        // sendAnons reads the image and thumbnail from these fixed names in the files directory.
        Files.write(new File(ctx.getFilesDir(), Anons.UPLOAD_IMAGE_FILE).toPath(), img);
        Files.write(new File(ctx.getFilesDir(), Anons.UPLOAD_THUMBNAIL_FILE).toPath(), thumb);
        Anons a = new Anons(uid, "C", 25, "t", null, null, "Randki", "Mazowieckie", "Warszawa", true);
        // Before sendAnons, no storage path is given even for a named file.
        assertNull(a.getImageStorageString("x.jpg", Anons.ImageVisibility.PUBLISHED));
        // With the image flag true, sendAnons returns an UploadTask that has already succeeded
        // here. The server names are the SHA-256 of each file's content followed by ".jpg".
        UploadTask task = a.sendAnons(ctx);
        assertTrue(task.isSuccessful());
        assertEquals(sha(img) + ".jpg", a.serverImageFile);
        assertEquals(sha(thumb) + ".jpg", a.serverThumbnailFile);

        // Storage objects are written as files under this directory, at the relative path that
        // getImageStorageString returns.
        File root = new File(System.getProperty("java.io.tmpdir"), "storage-stand-in");
        // The unpublished path ends in /images/uid/name, and the published path for the same file
        // is a different location.
        String hidden = a.getImageStorageString(a.serverImageFile, Anons.ImageVisibility.NOT_PUBLISHED);
        String shown = a.getImageStorageString(a.serverImageFile, Anons.ImageVisibility.PUBLISHED);
        assertTrue(hidden.endsWith("/images/" + uid + "/" + a.serverImageFile));
        assertNotEquals(hidden, shown);
        assertArrayEquals(img, Files.readAllBytes(new File(root, hidden).toPath()));
        assertArrayEquals(thumb, Files.readAllBytes(new File(root,
                a.getImageStorageString(a.serverThumbnailFile, Anons.ImageVisibility.NOT_PUBLISHED)).toPath()));
        // The upload also leaves a request entry keyed by aid, which publishImage removes.
        assertEquals(a.aid, read("imageRequest/" + a.aid).get("aid"));

        // the admin publishes from local files named as on the server
        Files.write(new File(ctx.getFilesDir(), a.serverImageFile).toPath(), img);
        Files.write(new File(ctx.getFilesDir(), a.serverThumbnailFile).toPath(), thumb);
        a.publishImage(ctx);
        assertArrayEquals(img, Files.readAllBytes(new File(root, shown).toPath()));
        assertNull(read("imageRequest/" + a.aid));

        // Deleting SERVER_IMAGE_FILE removes the image at both visibilities. The published
        // thumbnail stays.
        a.deleteFile(ctx, Anons.ImageFileType.SERVER_IMAGE_FILE);
        assertFalse(new File(root, hidden).exists());
        assertFalse(new File(root, shown).exists());
        assertTrue(new File(root, a.getImageStorageString(a.serverThumbnailFile, Anons.ImageVisibility.PUBLISHED)).exists());
    }

    /**
     * Checks where the User, UserRecord and UserRegistration classes save their data.
     */
    @Test
    public void userRecordAndRegistrationSaves() {
        String uid = signIn();
        new User(uid, "Jan", 33, "j@x.pl", "555", "Slaskie", "Katowice").sendUserInfo();
        assertEquals("Jan", read("users/" + uid + "/info").get("imie"));
        UserRecord record = new UserRecord();
        record.uid = uid;
        record.miasto = "Opole";
        record.saveUserRecord();
        assertEquals("Opole", read("records/" + uid).get("miasto"));
        // register takes no arguments and fills uid and email from the signed-in user.
        UserRegistration.companion.register();
        Map<?, ?> reg = read("registrations/" + uid);
        assertEquals(uid, reg.get("uid"));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getEmail(), reg.get("email"));
    }

    /**
     * b and c share aid "2". Only b is removed, and the call returns true. An aid with no match
     * returns false and leaves the list unchanged.
     */
    @Test
    public void removeByAidRemovesTheFirstMatchOnly() {
        Anons a = new Anons(), b = new Anons(), c = new Anons();
        a.aid = "1";
        b.aid = "2";
        c.aid = "2";
        ArrayList<Anons> list = new ArrayList<>(Arrays.asList(a, b, c));
        assertTrue(AnonsListKt.removeByAid(list, "2"));
        assertEquals(Arrays.asList(a, c), list);
        assertFalse(AnonsListKt.removeByAid(list, "9"));
        assertEquals(2, list.size());
    }
}

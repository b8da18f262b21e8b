/*
 * Exercises CreateNewAnonsActivity against Firebase auth, database and storage: prefill from
 * users/<uid>/info, the three WybierzMiastoActivity pickers, sending with and without a photo, and
 * the rules that stop a send. The static helpers wrap the main looper, so each database read or
 * write is followed by an idle and its task or listener has run before the asserts. snackbars
 * waits a second and then walks the window's views for snackbar text. Each test signs in a
 * distinct address built from System.nanoTime, and the sign-out after each test clears it.
 */
package com.pl.ajoinfinity.gejanonsepolska.activities.newAnonse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.SignInStandInActivity;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.activities.MainActivity;
import com.pl.ajoinfinity.gejanonsepolska.activities.WybierzMiastoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.anons.CountryUtils;
import databinding.ActivityCreateNewAnonsBinding;

/** The new anons form, from MainActivity's add button to the stored copies. */
@RunWith(RobolectricTestRunner.class)
public class NewAnonsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Runs all main-looper work that is due; read, seed and open call it so that database tasks
     * and listeners have run before values are checked.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getResult is taken after idling because the get task completes during the idle; an
     * unfinished task would throw here.
     */
    static DataSnapshot read(String path) {
        Task<DataSnapshot> task = FirebaseDatabase.getInstance().getReference().child(path).get();
        idle();
        return task.getResult();
    }

    /**
     * Idles after the write so any screen listening on that path has received the new value before
     * the next step.
     */
    static void seed(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        idle();
    }

    /**
     * Returns the text of every snackbar found in the activity's window, possibly several, in
     * view-tree order.
     */
    static List<String> snackbars(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a shown snackbar first hides the last one
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth-first walk: a view with the material snackbar_text id is read as a TextView, and
     * children of every ViewGroup are then visited too.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /**
     * nanoTime makes the address, and so the uid, new on each call, so profiles and anonses from
     * other tests are never seen.
     */
    private String signIn(String name) {
        FirebaseAuth.getInstance().signInWithEmail(name + System.nanoTime() + "@forms.test");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Creates, starts and resumes the form, then idles so the profile read it begins has filled
     * the fields before the test looks.
     */
    private CreateNewAnonsActivity open(Intent intent) {
        CreateNewAnonsActivity form = Robolectric.buildActivity(CreateNewAnonsActivity.class, intent).setup().get();
        idle();
        return form;
    }

    private Intent plain() {
        return new Intent(app, CreateNewAnonsActivity.class);
    }

    /**
     * The click must start WybierzMiastoActivity for a result with the given request code and
     * cowybieram extra (null for the city picker); the result is then fed back as a pick returning
     * value in wynik.
     */
    private static void pick(Activity form, View field, int code, String what, String value) {
        field.performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(WybierzMiastoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(code, started.requestCode);
        assertEquals(what, started.intent.getStringExtra("cowybieram"));
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("wynik", value));
    }

    @Test
    public void addButtonFormPickersSendStoreEveryCopyAndMainSaysAdded() {
        // Signs in through the sign-in activity's own layout: child 0 of its content root is the
        // address field and child 1 the button that signs in.
        SignInStandInActivity signIn = Robolectric.buildActivity(SignInStandInActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText("main" + System.nanoTime() + "@forms.test");
        layout.getChildAt(1).performClick();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The seeded profile is what the form must prefill; wiek is stored as an int and reads
        // back as 40 in the age picker.
        Map<String, Object> stored = new HashMap<>();
        stored.put("imie", "Ann");
        stored.put("wiek", 40);
        stored.put("email", "ann@forms.test");
        stored.put("region", "Mazowieckie");
        stored.put("miasto", "Warszawa");
        stored.put("telefon", "+48601234567");
        seed("users/" + uid + "/info", stored);

        // The package launch intent, as a home screen would send; everything started at launch is
        // drained next so the add button's intent is the next one.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle();
        MainActivity main = mainController.get();
        while (shadowOf(main).getNextStartedActivity() != null) { }
        main.findViewById(R.id.add_announce_fab).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateNewAnonsActivity.class.getName(), add.getComponent().getClassName());
        // Only the presence of the reklama extra on the add intent is checked, not its value.
        assertTrue(add.hasExtra("reklama"));

        CreateNewAnonsActivity form = open(add);
        ActivityCreateNewAnonsBinding b = form.getBinding();
        assertEquals("Ann", b.nameEditText.getText().toString());
        assertEquals(40, b.ageNumberPicker.getValue());
        assertEquals("ann@forms.test", b.emailEditText.getText().toString());
        assertEquals("Mazowieckie", b.regionTextView.getText().toString());
        assertEquals("Warszawa", b.cityTextView.getText().toString());
        assertEquals("+48601234567", b.ccp.getFullNumberWithPlus());

        // Request codes 712, 710 and 711 pair with REGION, no extra and KATEGORIA; the picked
        // region and city replace the prefilled ones.
        pick(form, b.regionTextView, 712, "REGION", "Malopolskie");
        pick(form, b.cityTextView, 710, null, "Krakow");
        pick(form, b.categoryTextView, 711, "KATEGORIA", "Friends");
        b.descriptionEditText.setText("Hello from the form");
        b.termsCheckBox.setChecked(true);
        b.sendButton.performClick();
        idle();
        assertTrue(form.isFinishing());
        form.onClosed(); // a second interstitial close must not send again
        idle();

        // Exactly one child shows the extra onClosed call sent nothing more; its key is the new
        // aid.
        DataSnapshot list = read("users/" + uid + "/anonse");
        assertEquals(1, list.getChildrenCount());
        String aid = list.getChildren().iterator().next().getKey();
        String prefix = CountryUtils.getFbPrefix(form);
        // 2 × 2 × 2 = 8 copies: region, city and category each under its own value and under
        // dowolny, dowolne or dowolna; each must hold the text, status u and the phone.
        for (String r : new String[]{"Malopolskie", "dowolny"})
            for (String c : new String[]{"Krakow", "dowolne"})
                for (String k : new String[]{"Friends", "dowolna"}) {
                    DataSnapshot copy = read(prefix + "anonse/" + r + "/" + c + "/" + k + "/" + aid);
                    assertEquals("Hello from the form", copy.child("text").getValue());
                    assertEquals("u", copy.child("PUBLISH_STATUS").getValue());
                    assertEquals("+48601234567", copy.child("telefon").getValue());
                }
        assertEquals(aid, read("users/" + uid + "/lastAnons/aid").getValue());
        // The admin queue copy is only looked for under the all-any path.
        assertEquals(uid, read("admin_anonse/dowolny/dowolne/dowolna/" + aid + "/uid").getValue());
        // The profile is rewritten from the form, with the picked city and region replacing the
        // seeded ones; wiek goes through Number because Firebase returns whole numbers as Long.
        DataSnapshot info = read("users/" + uid + "/info");
        assertEquals("Krakow", info.child("miasto").getValue());
        assertEquals("Malopolskie", info.child("region").getValue());
        assertEquals(40L, ((Number) info.child("wiek").getValue()).longValue());

        // MainActivity is paused and resumed, as on returning from the form, before its snackbar
        // is looked for.
        mainController.pause().resume();
        idle();
        assertTrue(snackbars(main).contains("Anons added"));
    }

    @Test
    public void photoAfterCameraPermissionIsRequestedAndBothFilesUploaded() throws Exception {
        String uid = signIn("photo");
        ActivityController<CreateNewAnonsActivity> controller = Robolectric.buildActivity(CreateNewAnonsActivity.class, plain()).setup();
        idle();
        CreateNewAnonsActivity form = controller.get();
        ActivityCreateNewAnonsBinding b = form.getBinding();
        // Without the permission, a click must ask for CAMERA with request code 200 and must not
        // start the camera.
        b.photoButton.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        assertEquals(200, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(form).getNextStartedActivity().getAction());
        // The grant is set on the application and then onRequestPermissionsResult is called by
        // hand, standing in for the system's reply; only then must the capture intent start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        form.onRequestPermissionsResult(200, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 320×240 bitmap comes back in the data extra, the small-bitmap form of a capture
        // result, and must appear in the image view.
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        idle();
        assertNotNull(b.photoImageView.getDrawable());

        b.termsCheckBox.setChecked(true);
        b.sendButton.performClick();
        idle();
        assertTrue(form.isFinishing());
        // The fresh user's only anons; its imageRequest entry names both uploaded files.
        String aid = read("users/" + uid + "/anonse").getChildren().iterator().next().getKey();
        DataSnapshot request = read("imageRequest/" + aid);
        assertEquals(true, request.child("hasImage").getValue());
        for (String name : new String[]{"serverImageFile", "serverThumbnailFile"}) {
            String file = (String) request.child(name).getValue();
            assertNotNull(name, file);
            File local = File.createTempFile("down", ".jpg");
            // Both files must be under NOT_PUBLISHED/images/<uid>/ and non-empty, since nothing
            // publishes them in this test.
            FileDownloadTask down = FirebaseStorage.getInstance().getReference("NOT_PUBLISHED/images/" + uid + "/" + file).getFile(local);
            idle();
            assertTrue(name, down.isSuccessful() && local.length() > 0);
        }

        // Closed, the form no longer hears its profile.
        controller.pause().stop().destroy();
        // The idle inside seed would deliver this change to a profile listener that was still
        // attached, so an unchanged name shows it was removed on destroy.
        seed("users/" + uid + "/info/imie", "Late");
        assertNotEquals("Late", b.nameEditText.getText().toString());
    }

    @Test
    public void termsUntickedAndTenthAnonsRefusedInvalidPhoneStoredEmpty() {
        String uid = signIn("rules");
        // Nine existing entries leave this user one below the limit of ten anonses.
        for (int i = 0; i < 9; i++) seed("users/" + uid + "/anonse/old" + i, "x");
        // no ads allowed (test-lab device): sending must not wait for an interstitial that never shows
        Settings.System.putString(app.getContentResolver(), "firebase.test.lab", "true");
        CreateNewAnonsActivity form = open(plain().putExtra("reklama", true));
        ActivityCreateNewAnonsBinding b = form.getBinding();
        // Phone 12 is not a valid number; the later send still goes through and stores telefon as
        // an empty string.
        b.newAnonsTelefonEditText.setText("12");
        // With the terms unchecked the send is refused with a snackbar, nothing is written and the
        // form stays open.
        b.sendButton.performClick();
        idle();
        assertTrue(snackbars(form).contains("Terms of Use need to be read and accepted."));
        assertFalse(form.isFinishing());
        assertEquals(9, read("users/" + uid + "/anonse").getChildrenCount());

        b.termsCheckBox.setChecked(true);
        b.sendButton.performClick(); // the tenth is allowed
        idle();
        assertTrue(form.isFinishing());
        DataSnapshot list = read("users/" + uid + "/anonse");
        assertEquals(10, list.getChildrenCount());
        // The assert needs the first child to be the new anons, since the old0 to old8 entries are
        // plain strings with no telefon child.
        DataSnapshot sent = list.getChildren().iterator().next();
        assertEquals("", sent.child("telefon").getValue());
        // Unlike the empty telefon in the anons, the profile's telefon must be a non-empty string
        // after the send.
        assertFalse(((String) read("users/" + uid + "/info/telefon").getValue()).isEmpty());

        // A new form for the same user, who now has ten anonses, must refuse the send with a
        // snackbar and write nothing.
        CreateNewAnonsActivity again = open(plain());
        again.getBinding().termsCheckBox.setChecked(true);
        again.getBinding().sendButton.performClick();
        System.gc(); // the refusal waits for the shown snackbar to hide and must survive a collection
        idle();
        assertTrue(snackbars(again).contains("You can have at most 10 anonses"));
        assertFalse(again.isFinishing());
        assertEquals(10, read("users/" + uid + "/anonse").getChildrenCount());
    }

    @Test
    public void ageRangeEmailSwitchAndAddPhoneButton() {
        String uid = signIn("form");
        Map<String, Object> stored = new HashMap<>();
        stored.put("email", "eve@forms.test");
        // A stored wiek of 0 lies outside the picker's 18 to 99 range, and the form falls back to
        // 35.
        stored.put("wiek", 0);
        seed("users/" + uid + "/info", stored);
        CreateNewAnonsActivity form = open(plain());
        ActivityCreateNewAnonsBinding b = form.getBinding();
        assertEquals(18, b.ageNumberPicker.getMinValue());
        assertEquals(99, b.ageNumberPicker.getMaxValue());
        assertEquals(35, b.ageNumberPicker.getValue());

        assertEquals("eve@forms.test", b.emailEditText.getText().toString());
        // Turning the switch on empties the email field and turning it off restores the stored
        // address, so the address survives a round trip.
        b.emailSwitch.setChecked(true);
        assertEquals("", b.emailEditText.getText().toString());
        b.emailSwitch.setChecked(false);
        assertEquals("eve@forms.test", b.emailEditText.getText().toString());

        // addPhoneButton shows only while the phone text field holds text; a full number set
        // through ccp leaves it hidden.
        assertEquals(View.GONE, b.addPhoneButton.getVisibility());
        b.newAnonsTelefonEditText.setText("12");
        assertEquals(View.VISIBLE, b.addPhoneButton.getVisibility());
        // With 12 as the number, the button reports it as not valid through a snackbar.
        b.addPhoneButton.performClick();
        idle();
        assertTrue(snackbars(form).contains("Phone number is not valid"));
        b.newAnonsTelefonEditText.setText("");
        assertEquals(View.GONE, b.addPhoneButton.getVisibility());
        b.ccp.setFullNumber("+48601234567");
        assertEquals(View.GONE, b.addPhoneButton.getVisibility());
    }
}

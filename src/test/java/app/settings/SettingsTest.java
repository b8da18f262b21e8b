/*
 * Drives the settings dialog of MainActivity: what it shows signed in and signed out, the pages
 * and mail it opens, logout, and account deletion. Deletion is tested both through the confirm
 * dialog and through sign-in request 9000. Each test signs in a fresh user and checks the database
 * through exists(), which reads a path and idles the looper so the answer has arrived.
 */
package app.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.pl.ajoinfinity.gejanonsepolska.MainScreenTest;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.activities.MainActivity;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;
import com.pl.ajoinfinity.gejanonsepolska.user.UserRegistration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import app.anons.LoginManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private static String signIn() {
        // System.nanoTime makes each email, and so each user, new.
        FirebaseAuth.getInstance().signInWithEmail("settings-" + System.nanoTime() + "@example.com");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private static View openSettings(MainActivity a) {
        a.findViewById(R.id.settings_button).performClick();
        MainScreenTest.idle();
        // The dialog is a fragment tagged "settings"; idling first lets the click's fragment
        // transaction finish, so the fragment can be found.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("settings")).requireView();
    }

    private static void browserFor(Activity a, String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        // Registers a browser for this exact URL, so a view intent for it resolves and is recorded
        // as started.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    private static boolean exists(String path) {
        boolean[] v = new boolean[1];
        // If the read has not completed by the idle below, the flag stays false.
        FirebaseDatabase.getInstance().getReference().child(path).get().addOnCompleteListener(t -> v[0] = t.getResult().exists());
        MainScreenTest.idle();
        return v[0];
    }

    @Test
    public void settingsPagesMailLogoutAndClose() {
        signIn();
        MainActivity a = MainScreenTest.launch().get();
        View s = openSettings(a);
        assertEquals(View.VISIBLE, s.findViewById(R.id.logout_button).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.delete_account_button).getVisibility());
        assertEquals("Version: 1.4.217", ((TextView) s.findViewById(R.id.version_text)).getText().toString());
        // Consent is not required here: neither consent button shows
        assertEquals(View.GONE, s.findViewById(R.id.userConsentForPersonalAdsForEU).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.privacy_options_button).getVisibility());

        String feedback = a.getString(R.string.feedback_logis_anon_url);
        String error = a.getString(R.string.error_report_url);
        browserFor(a, feedback);
        browserFor(a, error);
        s.findViewById(R.id.feedback_button).performClick();
        assertEquals(feedback, shadowOf(a).getNextStartedActivity().getDataString());
        s.findViewById(R.id.error_button).performClick();
        assertEquals(error, shadowOf(a).getNextStartedActivity().getDataString());
        // No mail app: the fallback snackbar
        s.findViewById(R.id.email_support_button).performClick();
        MainScreenTest.idle();
        // Only the two URLs got a resolver, so the mail intent starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(MainScreenTest.snackbars(a).contains("Error. Cannot launch activity."));

        s.findViewById(R.id.close_button).performClick();
        MainScreenTest.idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("settings"));

        // Logout: signed out, and the settings then hide logout and delete
        s = openSettings(a);
        s.findViewById(R.id.logout_button).performClick();
        MainScreenTest.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // A new activity is launched to see the signed-out state, which shows the login button.
        MainActivity b = MainScreenTest.launch().get();
        assertEquals(View.VISIBLE, b.findViewById(R.id.login_button).getVisibility());
        s = openSettings(b);
        assertEquals(View.GONE, s.findViewById(R.id.logout_button).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.delete_account_button).getVisibility());
    }

    @Test
    public void deleteAccountAfterConfirmBox() throws Exception {
        String uid = signIn();
        // register() writes both the registrations and records nodes checked below.
        UserRegistration.companion.register();
        MainActivity a = MainScreenTest.launch().get();
        assertTrue(exists("registrations/" + uid));
        assertTrue(exists("records/" + uid));
        // an anons with a photo: its image request and both uploaded files go too
        Files.write(new File(a.getFilesDir(), Anons.UPLOAD_IMAGE_FILE).toPath(), uid.getBytes());
        Files.write(new File(a.getFilesDir(), Anons.UPLOAD_THUMBNAIL_FILE).toPath(), ("th" + uid).getBytes());
        // With both upload files in place and the photo flag true, sendAnons uploads an image and
        // a thumbnail and files an image request.
        Anons anons = new Anons(uid, "Del", 30, "t", null, null, "K", "R", "C", true);
        anons.sendAnons(a);
        File root = new File(System.getProperty("java.io.tmpdir"), "storage-stand-in");
        // The files are looked for under the not-published image paths, since the anons was sent
        // but not published.
        File image = new File(root, anons.getImageStorageString(anons.serverImageFile, Anons.ImageVisibility.NOT_PUBLISHED));
        File thumb = new File(root, anons.getImageStorageString(anons.serverThumbnailFile, Anons.ImageVisibility.NOT_PUBLISHED));
        assertTrue(image.exists() && thumb.exists() && exists("imageRequest/" + anons.aid));
        openSettings(a).findViewById(R.id.delete_account_button).performClick();
        MainScreenTest.idle();
        AlertDialog d = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("deleteAccount")).getDialog();
        Button delete = d.getButton(DialogInterface.BUTTON_POSITIVE);
        // The delete button stays disabled until the first list item is checked.
        assertFalse(delete.isEnabled());
        ListView box = d.getListView();
        box.performItemClick(box.getAdapter().getView(0, null, box), 0, 0);
        assertTrue(delete.isEnabled());
        delete.performClick();
        MainScreenTest.idle();
        assertTrue(MainScreenTest.snackbars(a).contains("Deleting account..."));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Deletion removes both user nodes, both stored files and the image request, and signs the
        // user out.
        assertFalse(exists("registrations/" + uid) || exists("records/" + uid));
        assertFalse(image.exists() || thumb.exists() || exists("imageRequest/" + anons.aid));
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_button).getVisibility());
    }

    @Test
    public void request9000DeletesAfterReSignIn() {
        String uid = signIn();
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        UserRegistration.companion.register();
        MainActivity a = MainScreenTest.launch().get();
        // Signs out and starts a sign-in screen for result, with request code 9000.
        LoginManager.INSTANCE.signOutAndSignIn(a);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(9000, req.requestCode);
        // Signing in again with the same email gives back the same uid.
        Intent data = MainScreenTest.signInOnScreen(req, email);
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        // Returning that result with RESULT_OK deletes the account and signs the user out again.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
        MainScreenTest.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(exists("registrations/" + uid) || exists("records/" + uid));
        assertTrue("the account is gone", FirebaseAuth.getInstance().signInWithEmail(email));
    }
}

/*
 * Robolectric tests of the submit dialog, the ad state holder, the test lab check, the button
 * helpers and Callback.accept. The submit tests fill six fields, add a unique message and click
 * the dialog's positive button. They then read every form under the database's submissions node
 * and pick out the one carrying that message, checking which field lands under which key and
 * whether the uid is set.
 */
package app.anons;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.AdStateHolder;
import app.ads.AdViewModel;
import app.ads.TestLabDetector;
import app.ui.ButtonUtilsKt;
import callback.Callback;
import callback.DeliveryReporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubmitAndStateTest {
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Idling the main looper lets the completion listener of get run before the map is read. The
     * node must already hold a map, and null comes back when no form carries the message.
     */
    private static Map<?, ?> submission(String message) {
        AtomicReference<Object> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child("submissions").get()
                .addOnCompleteListener(t -> value.set(t.getResult().getValue()));
        shadowOf(Looper.getMainLooper()).idle();
        for (Object form : ((Map<?, ?>) value.get()).values()) {
            if (message.equals(((Map<?, ?>) form).get("message"))) return (Map<?, ?>) form;
        }
        return null;
    }

    private static String submit(Activity activity, String source) {
        // The fields hold f0 to f5 in the order passed to SubmitDialogListener, so the test can
        // tell which key each one is stored under.
        EditText[] fields = new EditText[6];
        for (int i = 0; i < 6; i++) {
            fields[i] = new EditText(activity);
            fields[i].setText("f" + i);
        }
        Button button = new Button(activity);
        // A random message keeps this form apart from those left by other submits.
        String message = "msg-" + UUID.randomUUID();
        SubmitDialogListener listener = new SubmitDialogListener(fields[0], fields[1], fields[2], fields[3],
                fields[4], fields[5], message, activity, source, button);
        AlertDialog dialog = new AlertDialog.Builder(activity).setPositiveButton("OK", listener).show();
        // performClick on the positive button runs the listener, and the looper is then idled so
        // posted work finishes before the checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        assertFalse(dialog.isShowing());
        return message;
    }

    @Test
    public void dialogSubmitStoresTheFormUnderSubmissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FirebaseAuth.getInstance().signInWithEmail("submit-" + UUID.randomUUID() + "@x.pl");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> form = submission(submit(activity, "settings"));
        assertEquals("f0", form.get("name"));
        assertEquals("f5", form.get("address"));
        assertEquals("settings", form.get("source"));
        assertEquals(uid, form.get("uid"));
        assertTrue(form.get("time") instanceof Long);

        // After sign-out the same submit stores no uid. f3 is the field stored as email.
        FirebaseAuth.getInstance().signOut();
        form = submission(submit(activity, "feedback"));
        assertNull(form.get("uid"));
        assertEquals("f3", form.get("email"));
    }

    @Test
    public void adStateStartsOffAndSkipsRepeats() {
        // Built straight from the application, outside any activity. A new AdViewModel starts with
        // showAd false and consent status 0.
        AdStateHolder state = new AdViewModel((Application) RuntimeEnvironment.getApplication()).getAdState();
        assertEquals(Boolean.FALSE, state.getShowAd().getValue());
        assertEquals(0, state.getConsentStatus().getValue());
        List<Object> seen = new ArrayList<>();
        // observeForever hands over the current false at once, so the list starts with it. The
        // repeated true and the repeated false add nothing.
        state.getShowAd().observeForever(seen::add);
        state.setShowAd(true);
        state.setShowAd(true);
        state.setShowAd(false);
        state.setShowAd(false);
        assertEquals(List.of(false, true, false), seen);
    }

    @Test
    public void testLabOnlyForExactTrue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(new TestLabDetector(activity).getTestLab());
        // The match is case-sensitive, so TRUE leaves the check off.
        Settings.System.putString(activity.getContentResolver(), "firebase.test.lab", "TRUE");
        assertFalse(new TestLabDetector(activity).getTestLab());
        Settings.System.putString(activity.getContentResolver(), "firebase.test.lab", "true");
        assertTrue(new TestLabDetector(activity).getTestLab());
    }

    @Test
    public void buttonUtilsAndCallbackDelivery() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        ButtonUtilsKt.disableButton(button);
        assertFalse(button.isEnabled());
        assertFalse(button.isClickable());
        assertEquals(0.3f, button.getAlpha(), 0.001f);
        ButtonUtilsKt.setButtonVisible(button, false);
        // Hiding uses INVISIBLE, not GONE, so the button keeps its place in the layout.
        assertEquals(View.INVISIBLE, button.getVisibility());
        ButtonUtilsKt.setButtonVisible(button, true);
        assertEquals(View.VISIBLE, button.getVisibility());

        List<Object> delivered = new ArrayList<>();
        // accept with one argument reaches deliver with that value and a null reporter.
        new Callback() {
            public void deliver(Object value, DeliveryReporter reporter) {
                delivered.add(value);
                delivered.add(reporter);
            }
            public void cancel() { }
        }.accept("v");
        assertEquals(java.util.Arrays.asList("v", null), delivered);
    }
}

/*
 * Tests ShowAnonsActivity as a visitor sees it and the ShowPictureActivity it opens. Real JPEGs
 * are uploaded to Firebase storage and the anons is written to users/<uid>/anonse so the reload
 * button has a record to read. Activities are registered with the package manager so the dial, SMS
 * and chooser intents resolve. touch builds multi-pointer MotionEvents with explicit times so that
 * a drag, a pinch and a double tap can be replayed, and transform reads the picture view's private
 * fields by reflection. The second test covers missing contacts, a missing anons extra and a
 * blocked author.
 */
package com.pl.ajoinfinity.gejanonsepolska.activities.showAnons;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.activities.ShowPictureActivity;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import app.blocking.BlockDirection;
import app.blocking.BlockedUidStore;
import databinding.AnonsDetailsBinding;

/** The details screen and the full picture. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null anons leaves the intent with no extras, the case in which the screen reports Internal
     * error and closes.
     */
    private ShowAnonsActivity open(Anons anons) {
        Intent intent = new Intent(app, ShowAnonsActivity.class);
        if (anons != null) intent.putExtra("anons", anons).putExtra("typStrony", ShowAnonsActivity.PageType.SHOW_ANONS);
        return Robolectric.buildActivity(ShowAnonsActivity.class, intent).setup().get();
    }

    static List<String> snackbars(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a shown snackbar first hides the last one
        return snackbars(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    /**
     * Depth-first collect used by the overload above; it returns the list it was given so the call
     * can be chained.
     */
    static List<String> snackbars(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) snackbars(((ViewGroup) view).getChildAt(i), texts);
        return texts;
    }

    /**
     * Encodes a blank w×h JPEG with ImageIO and uploads it; the widths let later asserts tell the
     * thumbnail from the full image by intrinsic width.
     */
    private static void store(String path, int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
        Task<?> upload = FirebaseStorage.getInstance().getReference(path).putBytes(out.toByteArray());
        idle();
        assertTrue(upload.isSuccessful());
    }

    /**
     * xy holds one x,y pair per pointer, so n = xy.length / 2 and pointer i gets id i; down is the
     * gesture's start time, t the event time, and action may carry a pointer index in its upper
     * bits.
     */
    private static void touch(View v, long down, long t, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** The view's transform after a gesture: {translateX, translateY, scaleFactor}. */
    private static float[] transform(View v) {
        // getField looks the fields up by name, so these three names must match the private fields
        // of the picture view's class.
        return new float[]{ReflectionHelpers.getField(v, "translateX"), ReflectionHelpers.getField(v, "translateY"),
                ReflectionHelpers.getField(v, "scaleFactor")};
    }

    @Test
    public void visitorSeesFieldsContactsThumbnailThenFullPictureWithGesturesAndReloads() throws Exception {
        // nanoTime keeps the author's storage and database paths new in each run.
        String author = "author" + System.nanoTime();
        Anons anons = new Anons(author, "Ann", 30, "Hi there", "ann@details.test", "+48601234567", "Friends", "dowolny", "Krakow", true);
        anons.aid = "aid1";
        anons.serverThumbnailFile = "t" + author + ".jpg";
        anons.serverImageFile = "i" + author + ".jpg";
        anons.PUBLISH_STATUS = "p";
        // The 110×110 thumbnail and the 200×100 image differ in width, which is how the asserts
        // tell which one is showing.
        store("PUBLISHED/images/" + author + "/" + anons.serverThumbnailFile, 110, 110);
        store("PUBLISHED/images/" + author + "/" + anons.serverImageFile, 200, 100);
        // Stored so the reload button later has a record to re-read.
        FirebaseDatabase.getInstance().getReference().child("users/" + author + "/anonse/aid1").setValue(anons);
        // One extra activity is registered for dial on tel, view on sms and the chooser, so the
        // three contact buttons have targets to start.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName other = new ComponentName("other.apps", "other.apps.Contact");
        pm.addActivityIfNotPresent(other);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addDataScheme("tel");
        IntentFilter sms = new IntentFilter(Intent.ACTION_VIEW);
        sms.addDataScheme("sms");
        pm.addIntentFilterForActivity(other, dial);
        pm.addIntentFilterForActivity(other, sms);
        pm.addIntentFilterForActivity(other, new IntentFilter(Intent.ACTION_CHOOSER));

        ShowAnonsActivity details = open(anons);
        AnonsDetailsBinding b = details.getBinding();
        idle();
        assertEquals(View.GONE, b.imageStatusText.getVisibility());
        assertEquals(200, b.photoImageView.getDrawable().getIntrinsicWidth()); // the full image followed the thumbnail
        assertEquals("Ann", b.textName.getText().toString());
        assertEquals("30 years", b.textAge.getText().toString());
        assertEquals("+48601234567", b.textPhone.getText().toString());
        assertEquals("ann@details.test", b.textEmail.getText().toString());
        assertEquals("Hi there", b.textContent.getText().toString());
        assertEquals("Friends", b.textCategory.getText().toString());
        assertEquals("Krakow", b.textCity.getText().toString());
        // The dowolny region shows as empty text, as the dowolne city does in the second test.
        assertEquals("", b.textRegion.getText().toString());
        assertTrue(b.textStatus.getText().toString().startsWith("public? p"));
        assertEquals(View.VISIBLE, b.visitorPanel.getVisibility());
        assertEquals(View.GONE, b.ownerPanel.getVisibility());

        b.btnPhone.performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("+48601234567", call.getData().getSchemeSpecificPart());
        b.btnSendSMS.performClick();
        Intent text = shadowOf(details).getNextStartedActivity();
        assertEquals("sms", text.getData().getScheme());
        assertEquals("+48601234567", text.getData().getSchemeSpecificPart());
        b.btnEmail.performClick();
        // The email button starts a chooser, and the mailto intent is inside its EXTRA_INTENT,
        // with a query after the address.
        Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getData().toString().startsWith("mailto:ann@details.test?"));

        // The stored text is changed without the screen doing anything; only the reload button
        // brings the new value in.
        FirebaseDatabase.getInstance().getReference().child("users/" + author + "/anonse/aid1/text").setValue("Updated");
        b.reloadButton.performClick();
        idle();
        assertEquals("Updated", b.textContent.getText().toString());

        b.photoImageView.performClick();
        Intent full = shadowOf(details).getNextStartedActivity();
        assertEquals(ShowPictureActivity.class.getName(), full.getComponent().getClassName());
        ShowPictureActivity picture = Robolectric.buildActivity(ShowPictureActivity.class, full).setup().get();
        idle();
        View image = picture.findViewById(R.id.imageView2);
        assertEquals(200, ((android.widget.ImageView) image).getDrawable().getIntrinsicWidth());
        // A one-finger drag from (100,100) to (120,130) gives a translation of 20, 30 and leaves
        // the scale at 1.
        touch(image, 0, 0, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, 0, 20, MotionEvent.ACTION_MOVE, 120, 130);
        touch(image, 0, 40, MotionEvent.ACTION_UP, 120, 130);
        assertArrayEquals(new float[]{20, 30, 1}, transform(image), 0.001f);
        // Puts pointer index 1 into the action's upper bits for the second finger's down and up.
        int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Pinch on y=300 with the fingers 300, then 400, then 500 apart; the assert expects a
        // scale of 1.25 afterward.
        touch(image, 1000, 1000, MotionEvent.ACTION_DOWN, 100, 300);
        touch(image, 1000, 1010, MotionEvent.ACTION_POINTER_DOWN | pointer1, 100, 300, 400, 300);
        touch(image, 1000, 1030, MotionEvent.ACTION_MOVE, 50, 300, 450, 300);
        touch(image, 1000, 1050, MotionEvent.ACTION_MOVE, 0, 300, 500, 300);
        touch(image, 1000, 1060, MotionEvent.ACTION_POINTER_UP | pointer1, 0, 300, 500, 300);
        touch(image, 1000, 1070, MotionEvent.ACTION_UP, 0, 300);
        assertEquals(1.25f, transform(image)[2], 0.01f);
        // Two taps at the same spot, the second down 100 ms after the first up, form a double tap
        // that resets translation and scale to 0, 0 and 1.
        touch(image, 5000, 5000, MotionEvent.ACTION_DOWN, 200, 200);
        touch(image, 5000, 5050, MotionEvent.ACTION_UP, 200, 200);
        touch(image, 5150, 5150, MotionEvent.ACTION_DOWN, 200, 200);
        touch(image, 5150, 5200, MotionEvent.ACTION_UP, 200, 200);
        assertArrayEquals(new float[]{0, 0, 1}, transform(image), 0.001f);
        picture.findViewById(R.id.back_button).performClick();
        assertTrue(picture.isFinishing());

        // A photo that never arrives: the screen is laid out without it.
        Anons missing = (Anons) full.getSerializableExtra("anons");
        // Only a setup and idle that complete without an exception are checked here; no assert
        // follows.
        missing.serverImageFile = "missing.jpg";
        Robolectric.buildActivity(ShowPictureActivity.class, new Intent(full).putExtra("anons", missing)).setup();
        idle();
    }

    @Test
    public void missingContactsDisableButtonsAndNoAnonsOrBlockedAuthorClose() {
        // Empty email, null phone and an empty category; the region is real and the city is
        // dowolne, so all three contact buttons must be disabled.
        Anons bare = new Anons("bare" + System.nanoTime(), "Bo", 25, "Hey", "", null, "", "Slaskie", "dowolne", false);
        bare.aid = "b1";
        ShowAnonsActivity details = open(bare);
        AnonsDetailsBinding b = details.getBinding();
        idle();
        assertFalse(b.btnEmail.isEnabled());
        assertFalse(b.btnPhone.isEnabled());
        assertFalse(b.btnSendSMS.isEnabled());
        assertEquals("", b.textCity.getText().toString());
        assertEquals("Slaskie", b.textRegion.getText().toString());
        assertEquals(View.GONE, b.imageStatusText.getVisibility());
        assertFalse(details.isFinishing());

        // With no extras the screen shows Internal error and is finishing once 1.5 seconds have
        // passed.
        ShowAnonsActivity none = open(null);
        idle();
        assertTrue(snackbars(none).contains("Internal error"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(none.isFinishing());

        // Saving the author's uid under BLOCKING_ME makes a new screen for the same anons show
        // User is blocked and close like the empty one.
        new BlockedUidStore(details).saveBlockedUids(BlockDirection.BLOCKING_ME, Collections.singleton(bare.uid));
        ShowAnonsActivity blocked = open(bare);
        idle();
        assertTrue(snackbars(blocked).contains("User is blocked"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(blocked.isFinishing());
    }
}

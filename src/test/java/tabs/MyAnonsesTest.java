package tabs;

import static app.home.FeedTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.firebase.FirebasePaths;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.activities.MainActivity;
import com.pl.ajoinfinity.gejanonsepolska.activities.showAnons.ShowAnonsActivity;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The signed-in user's own anonses, live; owner view; remove deletes every copy. */
@RunWith(RobolectricTestRunner.class)
public class MyAnonsesTest {

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Linear search by aid that assumes every adapter item is an Anons; it returns -1 when the aid
     * is absent, so a result of 0 or more means present.
     */
    private static int indexOf(ListAdapter ad, String aid) {
        for (int i = 0; i < ad.getCount(); i++) if (aid.equals(((Anons) ad.getItem(i)).aid)) return i;
        return -1;
    }

    @Test
    public void ownListIsLiveAndRemoveDeletesEveryCopy() throws Exception {
        String id = UUID.randomUUID().toString(), owner = "o" + id + "@x.pl";
        // Another user's anons must stay out of the owner's list, which the count of 1 below
        // checks.
        send("x" + id + "@x.pl", "Someone else", 30, "R", "K", "C", true);
        Anons o1 = send(owner, "Mine one", 30, "R" + id, "K" + id, "C", false);
        FirebaseAuth.getInstance().signInWithEmail(owner);
        ActivityController<MainActivity> ctl = launcher().setup();
        MainActivity act = ctl.get();
        ((ViewPager) act.findViewById(R.id.pager)).setCurrentItem(1);
        ListView list = act.findViewById(R.id.my_anonse_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        ListAdapter ad = list.getAdapter();

        Anons o2 = send(owner, "Mine two", 40, "R" + id, "K" + id, "C", false);
        waitFor(() -> ad.getCount() == 2); // arrives while shown
        assertTrue(indexOf(ad, o1.aid) >= 0);
        View row = ad.getView(indexOf(ad, o2.aid), null, list);
        row.findViewById(R.id.anons_item_relativeLayout).performClick();
        Intent details = shadowOf(act).getNextStartedActivity();
        assertEquals(ShowAnonsActivity.PageType.USUN_ZMIEN_ANONS, details.getSerializableExtra("typStrony"));

        ShowAnonsActivity show = Robolectric.buildActivity(ShowAnonsActivity.class, details).setup().get();
        assertEquals(View.VISIBLE, show.getBinding().ownerPanel.getVisibility());
        assertEquals(View.GONE, show.getBinding().visitorPanel.getVisibility());
        // Before removal o2 has 8 copies; afterwards it has none while o1 keeps its 8, so the
        // removal touches only o2.
        assertEquals(8, copies(o2));
        show.getBinding().btnRemove.performClick();
        // Runs the work the click posted, so the removal finishes before isFinishing and the copy
        // count are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(show.isFinishing());
        assertEquals(0, copies(o2));
        Task<DataSnapshot> own = FirebaseDatabase.getInstance().getReference()
                .child(FirebasePaths.INSTANCE.anonsListPath(o2.uid) + "/" + o2.aid).get();
        // Lets the read complete first, since getResult throws on a task that is not yet complete.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(own.getResult().exists());
        assertEquals(8, copies(o1));
        waitFor(() -> ad.getCount() == 1 && indexOf(ad, o1.aid) == 0);

        ctl.pause().resume(); // back on the main screen: the message shows and the feed is rebuilt
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Anons removed", snackbar(act));
        assertFalse(act.getViewModel().hasPendingUpdate);
    }
}

/*
 * Checks that BlockedUidStore keeps separate, merged uid sets for each block direction in the
 * "preferences_block" shared preferences, and that BlockChecker reads both sets. A viewer signs in
 * and opens an announcement page. The test saves block sets, including the author's uid, then
 * presses reload. The page must show "User is blocked" and finish only after a delay.
 */
package blocking;

import static app.home.FeedTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import app.blocking.BlockDirection;
import app.blocking.BlockedUidStore;
import com.google.firebase.auth.FirebaseAuth;
import com.pl.ajoinfinity.gejanonsepolska.activities.showAnons.ShowAnonsActivity;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Blocked uids stored per direction; a details reload refuses a newly blocked author. */
@RunWith(RobolectricTestRunner.class)
public class BlockedUsersTest {

    /**
     * Signs out after each test so the signed-in viewer does not carry over into other tests.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void storedPerDirectionAndReloadRefusesBlockedAuthor() throws Exception {
        // A random id keeps the author and viewer emails unique on each run.
        String id = UUID.randomUUID().toString();
        Anons a = send("d" + id + "@x.pl", "Author", 30, "R", "K", "C", true);
        // Signs in as a viewer distinct from the author, so blocking the author is meaningful.
        FirebaseAuth.getInstance().signInWithEmail("v" + id + "@x.pl");
        Intent i = new Intent().putExtra("anons", a).putExtra("typStrony", ShowAnonsActivity.PageType.SHOW_ANONS);
        ShowAnonsActivity show = Robolectric.buildActivity(ShowAnonsActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(show.isFinishing());

        BlockedUidStore store = new BlockedUidStore(show);
        store.saveBlockedUids(BlockDirection.BLOCKED_BY_ME, Collections.singleton("x1"));
        // A second save for the same direction adds to the stored set instead of replacing it: x1
        // remains alongside x2 and the author.
        store.saveBlockedUids(BlockDirection.BLOCKED_BY_ME, new HashSet<>(Arrays.asList("x2", a.uid)));
        store.saveBlockedUids(BlockDirection.BLOCKING_ME, Collections.singleton("y1"));
        SharedPreferences p = show.getSharedPreferences("preferences_block", 0);
        String byMe = p.getString("blocked_by_me", "");
        assertEquals(new HashSet<>(Arrays.asList("x1", "x2", a.uid)), new HashSet<>(Arrays.asList(byMe.split(","))));
        // Exactly three comma-separated entries, so no uid is stored twice.
        assertEquals(3, byMe.split(",").length);
        assertEquals("y1", p.getString("blocking_me", null));
        BlockChecker checker = new BlockChecker(show, show.getViewModel());
        assertTrue(checker.isBlocked("x1") && checker.isBlocked("x2") && checker.isBlocked("y1"));
        assertFalse(checker.isBlocked("z" + id));

        show.getBinding().reloadButton.performClick();
        waitFor(() -> "User is blocked".equals(snackbar(show)));
        assertFalse(show.isFinishing());
        // The page is still open right after the snackbar; 2.5 s of main-looper time must pass
        // before it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(show.isFinishing());
    }
}

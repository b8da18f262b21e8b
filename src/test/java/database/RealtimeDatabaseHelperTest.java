/*
 * Tests RealtimeDatabaseHelper, which attaches a child listener to a database reference and passes
 * its events on to an FbEventListener. Events records added keys with their text, cancel codes and
 * the number of attaches. Helpers built with one RegistryProviderImpl share a registry. The
 * registry is a ListMultiMap keyed by the listener's getPath name, whose entries are pairs holding
 * a ChildEventListener, and registered reads the newest one. Timed behaviour, meaning reattach
 * after an error and the last-active poll, is checked by moving the main looper clock forward.
 */
package database;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;
import com.pl.ajoinfinity.gejanonsepolska.user.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Pair;
import tracking.LastActiveTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealtimeDatabaseHelperTest {
    /**
     * Records each added child as "key=text", each cancel as its error code, and each attach as a
     * count. Change, removal and move events are ignored. The path string is the name the helper
     * registers under.
     */
    static final class Events implements FbEventListener {
        final String path;
        final List<String> added = new ArrayList<>();
        final List<Integer> cancelled = new ArrayList<>();
        int attached;
        Events(String path) { this.path = path; }
        public String getPath() { return path; }
        public void onChildAdded(String key, Anons anons) { added.add(key + "=" + anons.text); }
        public void onChildChanged(String key, Anons anons) { }
        public void onChildRemoved(String key, Anons anons) { }
        public void onChildMoved(String key, Anons anons) { }
        public void onCancelled(DatabaseError error) { cancelled.add(error.getCode()); }
        public void onAttached() { attached++; }
    }

    /**
     * Runs only the tasks that are already due on the main looper, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward by ms and runs every task that falls due, so scheduled
     * reattaches and polls fire at exact times.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /**
     * Covers attaching to a user's own list, ignoring repeated attaches, staying silent after
     * detach and replaying children on reattach.
     */
    @Test
    public void userListIsHeardOnceAttachedAndNotAfterDetach() {
        Context ctx = RuntimeEnvironment.getApplication();
        Events events = new Events("mine");
        RealtimeDatabaseHelper helper = new RealtimeDatabaseHelper(events,
                new RealtimeDatabaseHelper.RegistryProviderImpl(), 60_000, 1_000);
        // A User without a uid gives no reference, so ensureAttached does nothing and the attach
        // count stays 0.
        helper.setUser(new User());
        helper.ensureAttached();
        assertEquals("no uid, no reference", 0, events.attached);

        FirebaseAuth.getInstance().signInWithEmail("rtdb-" + UUID.randomUUID() + "@x.pl");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        User user = new User();
        user.uid = uid;
        helper.setUser(user);
        // Calling ensureAttached a second time while already attached does not attach again, so
        // the count stays 1.
        helper.ensureAttached();
        helper.ensureAttached();
        assertEquals(1, events.attached);
        Anons first = new Anons(uid, "A", 30, "first", null, null, "K", "R", "M", false);
        // The anons is saved with the signed-in uid as owner, so it lands in the list the helper
        // listens to.
        first.sendAnons(ctx);
        idle();
        assertEquals(List.of(first.aid + "=first"), events.added);

        // After detachAndLog, the second save produces no callback.
        helper.detachAndLog();
        new Anons(uid, "B", 30, "second", null, null, "K", "R", "M", false).sendAnons(ctx);
        idle();
        assertEquals(1, events.added.size());

        // Reattaching replays every existing child, so "first" arrives again along with "second",
        // taking the count from 1 to 3.
        helper.ensureAttached();
        idle();
        assertEquals(2, events.attached);
        assertEquals(3, events.added.size());
        helper.detachAndLog();
        // This class has no After hook, so the test signs out itself.
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Checks the shared registry: only the most recent helper on one name receives events, while
     * other names are unaffected.
     */
    @Test
    public void helpersOnOnePathShareTheRegistryAndOnlyTheLastListens() {
        // getList creates the list for a key on first use and returns the same instance
        // afterwards.
        ListMultiMap map = new ListMultiMap();
        assertSame(map.getList("a"), map.getList("a"));
        assertNotSame(map.getList("a"), map.getList("b"));

        String path = "rtdb-shared/" + UUID.randomUUID();
        RealtimeDatabaseHelper.RegistryProviderImpl provider = new RealtimeDatabaseHelper.RegistryProviderImpl();
        Events e1 = new Events("feed"), e2 = new Events("feed"), other = new Events("other");
        RealtimeDatabaseHelper h1 = new RealtimeDatabaseHelper(e1, provider, 60_000, 1_000);
        RealtimeDatabaseHelper h2 = new RealtimeDatabaseHelper(e2, provider, 60_000, 1_000);
        RealtimeDatabaseHelper h3 = new RealtimeDatabaseHelper(other, provider, 60_000, 1_000);
        // h1 and h2 register under "feed", and h3 under "other". After the write, e1 hears nothing
        // and e2 does, because h2 attached last under "feed".
        for (RealtimeDatabaseHelper h : new RealtimeDatabaseHelper[]{h1, h2, h3}) {
            h.setDatabaseReference(ref(path));
            h.ensureAttached();
        }
        Anons anons = new Anons();
        anons.text = "x";
        ref(path).child("k1").setValue(anons);
        idle();
        assertEquals(List.of(), e1.added);
        assertEquals(List.of("k1=x"), e2.added);
        assertEquals(List.of("k1=x"), other.added);
        for (RealtimeDatabaseHelper h : new RealtimeDatabaseHelper[]{h1, h2, h3}) h.detachAndLog();
    }

    /**
     * Each registry entry is a Pair whose second element is the ChildEventListener. The last entry
     * is the one attached most recently.
     */
    private static ChildEventListener registered(RealtimeDatabaseHelper.RegistryProvider provider, String name) {
        List<?> list = provider.getRegistryHolder().getRegistry().getList(name);
        return (ChildEventListener) ((Pair<?, ?>) list.get(list.size() - 1)).getSecond();
    }

    /**
     * Checks the reattach delay for each kind of error and the timing of the last-active poll.
     */
    @Test
    public void defaultTimesReattachAfterDisconnectAndPollLastActive() {
        RealtimeDatabaseHelper.RegistryProviderImpl provider = new RealtimeDatabaseHelper.RegistryProviderImpl();
        Events events = new Events("defaults");
        // With these arguments, the test asserts a reattach exactly 5000 ms after a cancel and a
        // last-active poll 300 s after the latest attach.
        RealtimeDatabaseHelper helper = new RealtimeDatabaseHelper(events, provider, 99_000_000, 99_000_000, 12, null);
        helper.setDatabaseReference(ref("rtdb-defaults/" + UUID.randomUUID()));
        LastActiveTracker.Session session = LastActiveTracker.INSTANCE.getSession();
        // Setting the value to zero makes the poll's later write visible.
        session.setLastActive(0);
        helper.ensureAttached();
        idleFor(4_000);
        int attached = 1;
        // The first cancel comes at 4 s, so the reattach comes at 9 s: not at 8.999 s, but at 9 s.
        // The second cancel then gives a reattach at 14 s.
        for (int code : new int[]{DatabaseError.DISCONNECTED, DatabaseError.NETWORK_ERROR}) {
            registered(provider, "defaults").onCancelled(DatabaseError.fromCode(code));
            idleFor(4_999);
            assertEquals(attached, events.attached);
            idleFor(1);
            assertEquals(++attached, events.attached);
        }
        // PERMISSION_DENIED schedules no reattach, even after 10 s.
        registered(provider, "defaults").onCancelled(DatabaseError.fromCode(DatabaseError.PERMISSION_DENIED));
        idleFor(10_000);
        assertEquals(attached, events.attached);
        // Every cancel code reaches the listener in order, including the one that leads to no
        // reattach.
        assertEquals(List.of(-4, -24, -3), events.cancelled);

        // the last attach happened at about 14 s; the poll runs 300 s after it
        assertEquals(0, session.getLastActive());
        // The clock is at 24 s. Adding 280 s reaches 304 s, before the poll at 314 s. The next 20
        // s reach 324 s, past it.
        idleFor(300_000 - 20_000);
        assertEquals(0, session.getLastActive());
        idleFor(20_000);
        assertTrue(session.getLastActive() > 0);

        // Detaching also stops the poll, so even 900 s later nothing is written.
        helper.detachAndLog();
        session.setLastActive(0);
        idleFor(900_000);
        assertEquals(0, session.getLastActive());
    }
}

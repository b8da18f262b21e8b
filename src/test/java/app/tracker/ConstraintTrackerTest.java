/*
 * Checks the lifecycle of ConstraintTracker through a recording subclass and a recording listener.
 * The first listener triggers one state computation and then tracking, and the last removal stops
 * it. New states reach listeners only after the main looper is idled. Each test builds its own
 * tracker, adds and removes listeners, and compares the recorded event and state lists.
 */
package app.tracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstraintTrackerTest {

    /**
     * Records every lifecycle hook in events, so tests can check both order and count;
     * computeState returns whatever computed holds at that moment.
     */
    static class Tracker extends ConstraintTracker<String> {
        final List<String> events = new ArrayList<>();
        String computed = "initial";
        Tracker(Context context, TaskExecutor executor) { super(context, executor); }
        @Override public void startTracking() { events.add("start"); }
        @Override public void stopTracking() { events.add("stop"); }
        @Override public String computeState() { events.add("compute"); return computed; }
    }

    static class Listener implements ConstraintListener<String> {
        final List<String> seen = new ArrayList<>();
        @Override public void onConstraintChanged(String state) { seen.add(state); }
    }

    /**
     * Gives the tracker the application context and a single-thread background executor; listener
     * deliveries are read back by idling the main looper, not this executor.
     */
    private static Tracker tracker() {
        return new Tracker(RuntimeEnvironment.getApplication(),
                new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()));
    }

    /**
     * Runs the tasks queued on the Robolectric main looper, which is where setState deliveries
     * wait until then.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackerStartsWithFirstListenerNotifiesChangesAndStopsWithLast() {
        Tracker tracker = tracker();
        Listener first = new Listener(), second = new Listener();

        tracker.addListener(first);
        assertEquals(List.of("initial"), first.seen);
        tracker.addListener(second);
        assertEquals(List.of("initial"), second.seen);
        // "compute" comes before "start" and appears only once, so the second listener received
        // the cached state rather than a fresh computation.
        assertEquals(List.of("compute", "start"), tracker.events);

        tracker.setState("changed");
        idle();
        assertEquals(List.of("initial", "changed"), first.seen);
        assertEquals(List.of("initial", "changed"), second.seen);

        tracker.removeListener(first);
        // With one listener still attached, no "stop" is recorded; only removing the last one
        // stops tracking.
        assertEquals(List.of("compute", "start"), tracker.events);
        tracker.removeListener(second);
        assertEquals(List.of("compute", "start", "stop"), tracker.events);
    }

    @Test
    public void listenerAndStateRules() {
        Tracker tracker = tracker();
        Listener first = new Listener(), late = new Listener(), stranger = new Listener();
        tracker.addListener(first);
        // re-adding neither recomputes nor notifies again
        tracker.addListener(first);
        assertEquals(List.of("initial"), first.seen);

        // an equal state is not delivered
        tracker.setState(new String("initial"));
        idle();
        assertEquals(List.of("initial"), first.seen);

        // delivery goes through the main thread, to the listeners present at setState
        tracker.setState("a");
        tracker.addListener(late);
        assertEquals(List.of("initial"), first.seen);
        // The late listener receives the current state "a" synchronously on add, while first waits
        // for main-thread delivery.
        assertEquals(List.of("a"), late.seen);
        idle();
        assertEquals(List.of("initial", "a"), first.seen);
        assertEquals(List.of("a"), late.seen);

        // null states: a change to null is delivered, a repeated null is not
        tracker.setState(null);
        tracker.setState(null);
        idle();
        // Arrays.asList is used because List.of rejects null elements.
        assertEquals(java.util.Arrays.asList("initial", "a", null), first.seen);

        // an unknown listener is ignored; tracking restarts after the last one left
        tracker.removeListener(stranger);
        tracker.removeListener(first);
        tracker.removeListener(late);
        tracker.computed = "again";
        Listener back = new Listener();
        tracker.addListener(back);
        assertEquals(List.of("again"), back.seen);
        // After "stop", the new listener starts a fresh cycle: "compute" runs again and picks up
        // "again" before "start".
        assertEquals(List.of("compute", "start", "stop", "compute", "start"), tracker.events);
    }
}

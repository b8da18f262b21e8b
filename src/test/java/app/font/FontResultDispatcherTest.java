/*
 * Checks that FontResultDispatcher does not call the callback itself but hands one task per result
 * to its executor, here a list. Running those tasks sends a typeface result to onSuccess and a
 * numeric code such as -3 to onFailure, in delivery order.
 */
package app.font;

import static org.junit.Assert.*;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontResultDispatcherTest {

    @Test
    public void resultReachesOnlyTheMatchingCallbackOnTheExecutor() {
        List<Runnable> queued = new ArrayList<>();
        List<Object> seen = new ArrayList<>();
        FontCallbacks.Callback callback = new FontCallbacks.Callback() {
            @Override public void onSuccess(Typeface typeface) { seen.add(typeface); }
            @Override public void onFailure(int resultCode) { seen.add(resultCode); }
        };
        FontResultDispatcher dispatcher = new FontResultDispatcher(callback, queued::add);

        dispatcher.deliverResult(new FontResultHolder.Result(Typeface.MONOSPACE));
        dispatcher.deliverResult(new FontResultHolder.Result(-3));
        // Nothing reaches the callback until the queued tasks run.
        assertTrue(seen.isEmpty());
        assertEquals(2, queued.size());

        queued.forEach(Runnable::run);
        assertEquals(2, seen.size());
        assertSame(Typeface.MONOSPACE, seen.get(0));
        assertEquals(-3, seen.get(1));
    }
}

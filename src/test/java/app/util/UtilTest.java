/*
 * Checks DurationFormatter text output and two object pools. The formatter tests capture printed
 * text through a PrintWriter over a StringWriter and compare exact strings, including sign, unit
 * order, zero filling and right alignment. The pool tests cover capacity limits, last-in-first-out
 * hand-out, identity-based duplicate detection, and SynchronizedPool under four competing threads.
 */
package app.util;

import static org.junit.Assert.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.junit.Test;

public class UtilTest {

    /**
     * Flushing is needed so that text still buffered in the PrintWriter reaches the StringWriter
     * before it is read.
     */
    private static String print(Consumer<PrintWriter> call) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        call.accept(writer);
        writer.flush();
        return out.toString();
    }

    @Test
    public void durationsPrintPlainPaddedAndNoTime() {
        // 3723004 ms = 3600000 (1h) + 120000 (2m) + 3000 (3s) + 4 ms.
        assertEquals("+1h2m3s4ms", print(w -> DurationFormatter.printDuration(3723004, w)));
        // A start time of 0 prints "--" regardless of the current time; otherwise the elapsed
        // value is current minus start, here 5000 - 2000 = 3000.
        assertEquals("--", print(w -> DurationFormatter.printElapsed(0, 5000, w)));
        assertEquals("+3s0ms", print(w -> DurationFormatter.printElapsed(5000, 2000, w)));
        // Padded form fills minutes and seconds to two digits and millis to three; the
        // 14-character result gets one leading space in a width of 15.
        assertEquals(" +1h02m03s004ms", print(w -> DurationFormatter.printDurationPadded(3723004, w, 15)));
    }

    @Test
    public void durationFormatRules() {
        // zero: bare "0", right-aligned when padded
        assertEquals("0", print(w -> DurationFormatter.printDuration(0, w)));
        assertEquals("    0", print(w -> DurationFormatter.printDurationPadded(0, w, 5)));
        // sign, days, unpadded fields, leading zero units left out, 105 keeps its middle zero
        assertEquals("-1s500ms", print(w -> DurationFormatter.printDuration(-1500, w)));
        // 90061001 = 86400000 (1d) + 3600000 + 60000 + 1000 + 1.
        assertEquals("+1d1h1m1s1ms", print(w -> DurationFormatter.printDuration(90061001, w)));
        assertEquals("+105ms", print(w -> DurationFormatter.printDuration(105, w)));
        assertEquals("+2m0s7ms", print(w -> DurationFormatter.printDuration(120007, w)));
        // padded: millis alone are not zero-filled; text wider than the field is not cut
        assertEquals("  +5ms", print(w -> DurationFormatter.printDurationPadded(5, w, 6)));
        assertEquals("+1h02m03s004ms", print(w -> DurationFormatter.printDurationPadded(3723004, w, 4)));
        // "-1m01s000ms" is 11 characters, so a width of 30 adds 19 spaces.
        assertEquals(" ".repeat(19) + "-1m01s000ms", print(w -> DurationFormatter.printDurationPadded(-61000, w, 30)));
    }

    @Test
    public void poolHandsOutReleasedInstancesWithinCapacity() {
        // Capacity 2: a third release is refused with false.
        SynchronizedPool<StringBuilder> pool = new SynchronizedPool<>(2);
        StringBuilder a = new StringBuilder("a"), b = new StringBuilder("b"), c = new StringBuilder("c");
        assertNull(pool.acquire());
        assertTrue(pool.release(a));
        assertTrue(pool.release(b));
        assertFalse(pool.release(c));
        // The most recently released instance comes back first.
        assertSame(b, pool.acquire());
        assertSame(a, pool.acquire());
        assertNull(pool.acquire());
    }

    @Test
    public void poolRules() {
        assertThrows(IllegalArgumentException.class, () -> new SimplePool<String>(0));
        SimplePool<StringBuilder> pool = new SimplePool<>(3);
        StringBuilder a = new StringBuilder("x");
        assertTrue(pool.release(a));
        // double release is refused by identity; an equal but distinct instance is taken
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> pool.release(a));
        assertEquals("Already in the pool!", e.getMessage());
        assertTrue(pool.release(new StringBuilder("x")));
        assertNotSame(a, pool.acquire());
        // The later-released copy comes out first, then the original.
        assertSame(a, pool.acquire());
        // once handed out it may be released again
        assertTrue(pool.release(a));
    }

    @Test
    public void synchronizedPoolKeepsEachInstanceOnceUnderContention() throws Exception {
        SynchronizedPool<Object> pool = new SynchronizedPool<>(8);
        for (int i = 0; i < 8; i++) pool.release(new Object());
        AtomicInteger lost = new AtomicInteger();
        // Each thread returns every object it acquires; a refused release would mean the pool was
        // full or held a duplicate, so it is counted as lost.
        Runnable churn = () -> {
            for (int i = 0; i < 20000; i++) {
                Object o = pool.acquire();
                if (o != null && !pool.release(o)) lost.incrementAndGet();
            }
        };
        Thread[] threads = {new Thread(churn), new Thread(churn), new Thread(churn), new Thread(churn)};
        for (Thread t : threads) t.start();
        for (Thread t : threads) t.join();
        assertEquals(0, lost.get());
        Set<Object> left = new HashSet<>();
        // HashSet.add returns false on a repeat, so draining proves all 8 objects remain and each
        // appears exactly once.
        for (Object o; (o = pool.acquire()) != null; ) assertTrue(left.add(o));
        assertEquals(8, left.size());
    }
}

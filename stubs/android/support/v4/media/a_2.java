// Stand-in for a library-internal helper (not served here): takes a value and does nothing with it.
package android.support.v4.media;

public final class a_2 {
    private a_2() {
    }

    public static void a(Object value) {
    }
}

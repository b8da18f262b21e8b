// Stand-in for a Play services internal (not served here): object helpers, equality and hash of several values.
package f2;

import java.util.Arrays;
import java.util.Objects;

public final class h_2 {
    private h_2() {
    }

    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static int b(Object... values) {
        return Arrays.hashCode(values);
    }
}

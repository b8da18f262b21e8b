// Stand-in for Play services' Objects (not served here): object helpers, equality and hash of several values.
package com.google.android.gms.common.internal;

import java.util.Arrays;

public final class Objects {
    private Objects() {
    }

    public static boolean equal(Object first, Object second) {
        return java.util.Objects.equals(first, second);
    }

    public static int hashCode(Object... values) {
        return Arrays.hashCode(values);
    }
}

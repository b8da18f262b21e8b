// Stand-in for a Firebase Realtime Database internal (not served here): hard asserts that throw when false.
package G3;

public final class m_2 {
    private m_2() {
    }

    public static void f(boolean condition) {
        g(condition, "");
    }

    public static void g(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError("hardAssert failed: " + message);
        }
    }
}

// Stand-in for a Firebase Realtime Database internal (not served here): a child key, one segment of a path.
package L3;

public final class b_2 {
    private final String key;

    public b_2(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof b_2 && key.equals(((b_2) other).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}

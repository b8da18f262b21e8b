// Stand-in for a Firebase Realtime Database internal (not served here): a query's parameters (none are read here).
package I3;

public final class h_2 {
    @Override
    public String toString() {
        return "QueryParams{}";
    }
}

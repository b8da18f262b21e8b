// Stand-in for a Play services internal (not served here): the API client's connection callbacks and failure listener.
package d2;

public final class e_2 {
    private e_2() {
    }

    /** Connection callbacks. */
    public interface a_2 {
    }

    /** Connection failure listener. */
    public interface b_2 {
    }
}

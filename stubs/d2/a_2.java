// Stand-in for a Play services internal (not served here): an API, its client builder, options, client and key.
package d2;

import android.content.Context;
import android.os.Looper;

public final class a_2 {
    private final String name;
    private final a_3 clientBuilder;
    private final g_2 clientKey;

    public a_2(String name, a_3 clientBuilder, g_2 clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Builds the API's client. */
    public abstract static class a_3 {
        public abstract f_2 b(Context context, Looper looper, f2.c_2 settings, Object options,
                e_2.a_2 callbacks, e_2.b_2 listener);
    }

    /** Options of an API. */
    public interface d_2 {
    }

    /** A client of an API. */
    public interface f_2 {
    }

    /** The key that tells one API's client from another's. */
    public static final class g_2 {
    }
}

package app.logging;

import android.util.Log;

/**
 * The app's one logger, over android.util.Log: static calls and the INSTANCE that callers keep as
 * a {@link Logger}.
 */
public final class AppLog {
    public static final Logger INSTANCE = new Logger();

    private AppLog() {
    }

    public static void log(String tag, String message) {
        INSTANCE.log(tag, message);
    }

    public static void d(String tag, String message) {
        INSTANCE.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static final class Logger {
        public void log(String tag, String message) {
            Log.i(tag, message);
        }

        public void d(String tag, String message) {
            Log.d(tag, message);
        }
    }
}

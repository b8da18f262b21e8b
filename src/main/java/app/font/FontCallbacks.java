package app.font;

import android.graphics.Typeface;

/**
 * Callbacks for a font fetch.
 */
public final class FontCallbacks {

    private FontCallbacks() {
    }

    /**
     * Receives either the fetched typeface or the failure's result code.
     */
    public interface Callback {
        void onSuccess(Typeface typeface);

        void onFailure(int resultCode);
    }
}

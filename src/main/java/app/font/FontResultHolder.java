package app.font;

import android.graphics.Typeface;

/**
 * Holds the outcome of a font fetch.
 */
public final class FontResultHolder {

    private FontResultHolder() {
    }

    /**
     * A fetched typeface (result code 0), or a failure's result code with no typeface.
     */
    public static final class Result {
        final Typeface typeface;
        final int resultCode;

        public Result(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }

        public Result(int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }

        boolean isSuccess() {
            return resultCode == 0;
        }
    }
}

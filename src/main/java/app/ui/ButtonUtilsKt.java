/*
 * Static helpers that change a Button's state: one dims it and stops it responding to taps, while
 * the other shows or hides it.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import kotlin.jvm.internal.Intrinsics;

public abstract class ButtonUtilsKt {
    public static final void disableButton(final Button button) {
        // Throws on a null button before any view property is changed.
        Intrinsics.checkNotNullParameter(button, "<this>");
        button.setClickable(false);
        // Alpha 0.3 keeps the disabled button visible but faded.
        button.setAlpha(0.3f);
        button.setEnabled(false);
    }

    public static final void setButtonVisible(Button button, boolean visible) {
        Intrinsics.checkNotNullParameter(button, "<this>");
        if (visible) {
            button.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so a hidden button still keeps its layout space.
            button.setVisibility(View.INVISIBLE);
        }
    }
}

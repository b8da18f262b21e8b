package app.ui;

import android.widget.Button;

import kotlin.jvm.internal.Intrinsics;

public abstract class ButtonUtilsKt {
    public static final void disableButton(final Button button) {
        Intrinsics.checkNotNullParameter(button, "<this>");
        button.setClickable(false);
        button.setAlpha(0.3f);
        button.setEnabled(false);
    }

    public static final void setButtonVisible(Button button, boolean z) {
        Intrinsics.checkNotNullParameter(button, "<this>");
        if (z) {
            button.setVisibility(0);
        } else {
            // Visibility 4 is INVISIBLE, so a hidden button still keeps its layout space.
            button.setVisibility(4);
        }
    }
}

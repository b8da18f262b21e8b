/*
 * Reads the Android system setting "firebase.test.lab" once, at construction, and caches whether
 * it equals exactly "true". getTestLab returns that cached result, so later changes to the setting
 * are not seen.
 */
package app.ads;

import android.app.Activity;
import android.provider.Settings;

import kotlin.jvm.internal.Intrinsics;

public final class TestLabDetector {
    private final boolean testLab;

    public TestLabDetector(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.testLab = checkTestLab(activity);
    }

    private final boolean checkTestLab(Activity context) {
        return Intrinsics.areEqual("true", Settings.System.getString(context.getContentResolver(), "firebase.test.lab"));
    }

    public final boolean getTestLab() {
        return this.testLab;
    }
}

/*
 * Android view model that creates one AdStateHolder when it is constructed and hands out that same
 * instance, so ad visibility and consent state live as long as the view model.
 */
package app.ads;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class AdViewModel extends AndroidViewModel {
    private final AdStateHolder adState;

    public AdViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.adState = new AdStateHolder();
    }

    public final AdStateHolder getAdState() {
        return this.adState;
    }
}

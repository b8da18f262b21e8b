package app.ads;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class AdStateHolder {

    /**
     * Callers get only the LiveData views, while the mutable instances stay private to this
     * holder.
     */
    private final LiveData consentStatus;
    private final MutableLiveData consentStatusMutable;

    private final LiveData showAd;
    private final MutableLiveData showAdMutable;

    public AdStateHolder() {
        // Starts with no ad shown and a consent status of 0.
        MutableLiveData showAdLiveData = new MutableLiveData(Boolean.FALSE);
        this.showAdMutable = showAdLiveData;
        this.showAd = showAdLiveData;
        MutableLiveData consentStatusLiveData = new MutableLiveData(0);
        this.consentStatusMutable = consentStatusLiveData;
        this.consentStatus = consentStatusLiveData;
    }

    public final LiveData getConsentStatus() {
        return this.consentStatus;
    }

    public final LiveData getShowAd() {
        return this.showAd;
    }

    public final void setConsentStatus(int status) {
        this.consentStatusMutable.setValue(Integer.valueOf(status));
    }

    public final void setShowAd(boolean show) {
        // Returns early when the current value already equals show, so setValue is not called for a
        // repeat.
        if (Intrinsics.areEqual(this.showAdMutable.getValue(), Boolean.valueOf(show))) {
            return;
        }
        this.showAdMutable.setValue(Boolean.valueOf(show));
    }
}

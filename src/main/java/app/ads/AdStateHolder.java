package app.ads;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class AdStateHolder {

    /**
     * Callers get only the LiveData views, while the mutable instances stay private to this
     * holder.
     */
    private final LiveData counter;
    private final MutableLiveData counterMutable;

    private final LiveData showAd;
    private final MutableLiveData showAdMutable;

    public AdStateHolder() {
        // Starts with no ad shown and a counter of 0.
        MutableLiveData showAdLiveData = new MutableLiveData(Boolean.FALSE);
        this.showAdMutable = showAdLiveData;
        this.showAd = showAdLiveData;
        MutableLiveData counterLiveData = new MutableLiveData(0);
        this.counterMutable = counterLiveData;
        this.counter = counterLiveData;
    }

    public final LiveData getCounter() {
        return this.counter;
    }

    public final LiveData getShowAd() {
        return this.showAd;
    }

    public final void setCounter(int count) {
        this.counterMutable.setValue(Integer.valueOf(count));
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

/*
 * Holds the announcement screen's state across configuration changes and hands most of it to
 * helper stores. The feed store carries the announcement list, the filter and the login-button
 * flag. The profile store carries the photo and error LiveData, the session store the session
 * status and result message, and the registry provider the listener registry. The view model
 * itself owns only the loading flag, the last-update timestamp, two ordered sets and a few public
 * fields that the UI reads and writes directly. Its interface methods are one-line forwards, so
 * the behaviour behind them lives in those stores.
 */
package app.anons;

import app.filter.FilterObserver.FilterViewModelDelegate;
import app.filter.FilterSettings;
import app.logging.AppLog;

import database.RealtimeDatabaseHelper.ListenerRegistry;
import database.RealtimeDatabaseHelper.RegistryProvider;
import database.RealtimeDatabaseHelper.RegistryProviderImpl;

import android.os.Parcelable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AnnouncementViewModel extends ViewModel implements AnnouncementSource, SessionSource, RegistryProvider {

    public static final Companion Companion = new Companion(null);
    private final FilterViewModelDelegate feedStore = new FilterViewModelDelegate();
    private final ProfileStore profileStore = new ProfileStore();
    private final SessionStore sessionStore = new SessionStore();
    private final RegistryProviderImpl registryProvider = new RegistryProviderImpl();
    /**
     * These public fields have no logic here; the screen sets and reads them directly, and they
     * outlive configuration changes only because the view model does.
     */
    public Parcelable restoredState;
    public Integer selectedPosition;
    public boolean hasPendingUpdate;
    /**
     * Stays zero until touchLastUpdate first runs, then holds wall-clock milliseconds from
     * System.currentTimeMillis.
     */
    private long lastUpdateMillis;
    private final int viewModelId;
    /**
     * These are LinkedHashSets, so iteration follows insertion order. The getters return the sets
     * themselves, so callers add and remove in place.
     */
    private final Set seenAnonses;
    private final Set pinnedItems;
    private int initCount;
    /**
     * This is the writable side of the loading flag. The same object is exposed through loading,
     * typed as LiveData, so observers cannot write it.
     */
    private final MutableLiveData loadingMutable;
    private final LiveData loading;


    @Override
    public ListenerRegistry getRegistryHolder() {
        return this.registryProvider.getRegistryHolder();
    }

    @Override
    public LiveData getPhotoAdded() {
        return this.profileStore.getPhotoAdded();
    }

    @Override
    public MutableLiveData getPhoto() {
        return this.profileStore.getPhoto();
    }

    @Override
    public MutableLiveData getErrorMessage() {
        return this.profileStore.getErrorMessage();
    }

    @Override
    public MutableLiveData getSessionStatus() {
        return this.sessionStore.getSessionStatus();
    }

    @Override
    public void setResultMessage(String message) {
        this.sessionStore.setResultMessage(message);
    }

    public LiveData getAnonseList() {
        return this.feedStore.getAnonseList();
    }

    public final Set getSeenAnonses() {
        return this.seenAnonses;
    }

    public LiveData<FilterSettings> getFilter() {
        return this.feedStore.getFilter();
    }

    public final long getLastUpdateMillis() {
        return this.lastUpdateMillis;
    }

    private final void setLastUpdateMillis(long lastUpdateMillis) {
        this.lastUpdateMillis = lastUpdateMillis;
    }

    public final LiveData<Boolean> getLoading() {
        return this.loading;
    }

    /**
     * Backed by the feed store's login-button LiveData, the one setShowLoginButton writes.
     */
    public LiveData<Boolean> getShowLoginButton() {
        return this.feedStore.getShowLoginButton();
    }

    public String getResultMessage() {
        return this.sessionStore.getResultMessage();
    }

    public final int getViewModelId() {
        return this.viewModelId;
    }

    public final Set getPinnedItems() {
        return this.pinnedItems;
    }

    public void applyFilter(FilterSettings filter) {
        Intrinsics.checkNotNullParameter(filter, "filter");
        this.feedStore.setFilter(filter);
    }

    public final void touchLastUpdate() {
        this.setLastUpdateMillis(System.currentTimeMillis());
    }

    /**
     * setValue must run on the main thread and notifies observers at once; postLoading is the
     * variant for background threads.
     */
    public final void setLoading(boolean isLoading) {
        this.loadingMutable.setValue(isLoading);
    }

    public void setShowLoginButton(boolean show) {
        this.feedStore.setShowLoginButton(show);
    }

    public void setAnonses(List anonseList) {
        Intrinsics.checkNotNullParameter(anonseList, "anonseList");
        this.feedStore.postAnonseList(anonseList);
    }

    /**
     * postValue hands the value to the main thread later. If several posts land before it runs,
     * observers see only the last one.
     */
    public final void postLoading(boolean isLoading) {
        this.loadingMutable.postValue(isLoading);
    }

    public AnnouncementViewModel() {
        // The id is drawn once here and never reassigned, so each instance keeps the value it got
        // at construction.
        this.viewModelId = IdProvider.INSTANCE.nextId();
        this.seenAnonses = new LinkedHashSet();
        this.pinnedItems = new LinkedHashSet();
        ++this.initCount;
        AppLog.INSTANCE.log("ViewModel", "init: " + this.initCount);
        AppLog.INSTANCE.log("ViewModel", "viewModelId: " + this.viewModelId);
        // Because it starts at false, getLoading().getValue() reads false rather than null before
        // any set or post.
        MutableLiveData loadingLiveData = new MutableLiveData(false);
        this.loadingMutable = loadingLiveData;
        this.loading = loadingLiveData;
    }

    /**
     * A companion with no members; the public constructor that takes a DefaultConstructorMarker
     * only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

/*
 * Ties a view model's filter LiveData to preferences, saving each filter value the activity
 * observes and marking the view model as loading. The nested delegate owns mutable LiveData for
 * the filter, announcement list and login-button flag, and exposes the same objects as read-only
 * LiveData.
 */
package app.filter;

import kotlin.Unit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pl.ajoinfinity.gejanonsepolska.activities.MainActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.logging.AppLog;

import app.anons.AnnouncementViewModel;

public final class FilterObserver {
    private final MainActivity activity;
    private final AnnouncementViewModel viewModel;

    public FilterObserver(MainActivity activity, AnnouncementViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
        LiveData filterLiveData = viewModel.getFilter();
        // Observation is bound to the activity's lifecycle, so callbacks stop when it is
        // destroyed; the cast expects only FilterSettings values on this LiveData.
        filterLiveData.observe(activity, new FunctionObserver(filter -> applyFilter((FilterSettings) filter)));
    }

    /**
     * Returns Unit because the lambda is a Kotlin Function1, which must yield a value.
     */
    private Unit applyFilter(FilterSettings filter) {
        filter.save(activity);
        viewModel.setLoading(true);
        return Unit.INSTANCE;
    }

    public static final class FilterViewModelDelegate {
        private final String tag;
        private final MutableLiveData mutableFilter;
        private final LiveData filter;
        private final MutableLiveData mutableAnonseList;
        private final LiveData anonseList;
        private final MutableLiveData mutableShowLoginButton;
        private final LiveData showLoginButton;

        public FilterViewModelDelegate() {
            tag = "FilterViewModelDelegate";
            mutableFilter = new MutableLiveData();
            filter = getMutableFilter();
            mutableAnonseList = new MutableLiveData();
            anonseList = getMutableAnonseList();
            // The login button starts visible, so observers get TRUE before any call to
            // setShowLoginButton.
            mutableShowLoginButton = new MutableLiveData(Boolean.TRUE);
            showLoginButton = getMutableShowLoginButton();
        }

        public LiveData getAnonseList() {
            return anonseList;
        }

        public LiveData getFilter() {
            return filter;
        }

        public LiveData getShowLoginButton() {
            return showLoginButton;
        }

        public MutableLiveData getMutableAnonseList() {
            return mutableAnonseList;
        }

        public MutableLiveData getMutableFilter() {
            return mutableFilter;
        }

        public MutableLiveData getMutableShowLoginButton() {
            return mutableShowLoginButton;
        }

        public void setAnonseList(List anonseList) {
            getMutableAnonseList().setValue(anonseList);
        }

        public void setFilter(FilterSettings filter) {
            getMutableFilter().setValue(filter);
        }

        public void setShowLoginButton(boolean show) {
            AppLog.INSTANCE.log(tag, "setShowLoginButton: " + show);
            // Hiding the button re-emits the current filter to its observers; if no filter has
            // been set yet, nothing is re-emitted.
            if (!show) {
                // ponowne ustawienie bieżącego filtra odświeża listę
                FilterSettings current = (FilterSettings) getMutableFilter().getValue();
                if (current != null) {
                    setFilter(current);
                }
            } else {
                // Showing the button empties the list before the flag changes, so list observers
                // are notified first.
                setAnonseList(CollectionsKt.emptyList());
            }
            getMutableShowLoginButton().setValue(show);
        }

        /**
         * Unlike the setters, which use setValue, this uses postValue, so it may be called off the
         * main thread and the value is delivered later on the main thread.
         */
        public void postAnonseList(List anonseList) {
            getMutableAnonseList().postValue(anonseList);
        }
    }
}

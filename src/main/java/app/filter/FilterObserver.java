package app.filter;

import Y4.t_2;

import androidx.lifecycle.s_2;
import androidx.lifecycle.u_2;

import com.pl.ajoinfinity.gejanonsepolska.activities.MainActivity;

import java.util.List;

import j5.l_2;

import logging.AppLogger;

import app.anons.AnnouncementViewModel;

/**
 * Each filter emitted by the view model's results is saved and then marks the list as loading, for
 * as long as the activity is alive.
 */
public final class FilterObserver {
    private final MainActivity activity;
    private final AnnouncementViewModel viewModel;

    public FilterObserver(MainActivity activity, AnnouncementViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
        s_2 filterResults = viewModel.getFilterResults();
        // Assumes only FilterSettings values are emitted. Any other type throws
        // ClassCastException.
        l_2 function = filter -> applyFilter((FilterSettings) filter);
        filterResults.h(activity, new FunctionObserver(function));
    }

    private t_2 applyFilter(FilterSettings filter) {
        filter.save(activity);
        viewModel.setLoading(true);
        return t_2.a;
    }

    /**
     * Each read-only field is the same instance as its mutable pair, so values set through the
     * mutable one are visible through the getter.
     */
    public static final class FilterViewModelDelegate {
        private final String tag;
        private final u_2 mutableFilter;
        private final s_2 filter;
        private final u_2 mutableAnonseList;
        private final s_2 anonseList;
        private final u_2 mutableShowLoginButton;
        private final s_2 showLoginButton;

        public FilterViewModelDelegate() {
            tag = "FilterViewModelDelegate";
            mutableFilter = new u_2();
            filter = getMutableFilter();
            mutableAnonseList = new u_2();
            anonseList = getMutableAnonseList();
            // The login button starts visible.
            mutableShowLoginButton = new u_2(Boolean.TRUE);
            showLoginButton = getMutableShowLoginButton();
        }

        public s_2 getAnonseList() {
            return anonseList;
        }

        public s_2 getFilter() {
            return filter;
        }

        public s_2 getShowLoginButton() {
            return showLoginButton;
        }

        public u_2 getMutableAnonseList() {
            return mutableAnonseList;
        }

        public u_2 getMutableFilter() {
            return mutableFilter;
        }

        public u_2 getMutableShowLoginButton() {
            return mutableShowLoginButton;
        }

        public void setAnonseList(List anonseList) {
            getMutableAnonseList().n(anonseList);
        }

        public void setFilter(FilterSettings filter) {
            getMutableFilter().n(filter);
        }

        public void setShowLoginButton(boolean show) {
            AppLogger.INSTANCE.log(tag, "setShowLoginButton: " + show);
            if (!show) {
                // ponowne ustawienie bieżącego filtra odświeża listę
                FilterSettings current = (FilterSettings) getMutableFilter().f();
                // If no filter has been set yet, hiding the button leaves the list untouched.
                if (current != null) {
                    setFilter(current);
                }
            } else {
                setAnonseList(Z4.l_2.e());
            }
            // The flag is written after the filter or list has been updated.
            getMutableShowLoginButton().n(show);
        }

        public void postAnonseList(List anonseList) {
            getMutableAnonseList().l(anonseList);
        }
    }
}

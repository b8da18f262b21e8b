/*
 * Inflates the home layout and wraps it. The inflate method builds the binding, and the private
 * constructor looks up each child view by id once, so callers use fields instead of calling
 * findViewById. getRoot hands back the inflated LinearLayout to attach or set as content.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pl.ajoinfinity.gejanonsepolska.R;

/**
 * View binding of layout home (written by hand, like a generated one).
 */
public final class HomeBinding {
    @NonNull
    private final LinearLayout rootView;

    public final Button settingsButton;

    @NonNull
    public final View balkenBelowDeleteAccount;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final ListView recyclerView;

    private HomeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.settingsButton = rootView.findViewById(R.id.settings_button);
        this.balkenBelowDeleteAccount = rootView.findViewById(R.id.balken_below_delete_account);
        this.loginButton = rootView.findViewById(R.id.login_button);
        this.swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                      boolean attachToParent) {
        // Inflating without attaching and then adding the view by hand returns the layout's own
        // root rather than the parent, which the LinearLayout cast below relies on. Passing true
        // for attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new HomeBinding((LinearLayout) root);
    }
}

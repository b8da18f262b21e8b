/*
 * Inflates the settings layout, whose root is a ScrollView, and binds its buttons and version text
 * once in the private constructor. The settings screen can then wire listeners through fields.
 * Inflate is the entry point, and getRoot returns the scroll view to attach.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.ajoinfinity.gejanonsepolska.R;

/**
 * View binding of layout settings (written by hand, like a generated one).
 */
public final class SettingsBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button emailSupportButton;

    @NonNull
    public final Button logoutButton;

    @NonNull
    public final Button userConsentForPersonalAdsForEU;

    @NonNull
    public final Button privacyOptionsButton;

    @NonNull
    public final Button feedbackButton;

    @NonNull
    public final Button errorButton;

    @NonNull
    public final Button deleteAccountButton;

    @NonNull
    public final Button closeButton;

    @NonNull
    public final TextView versionText;

    private SettingsBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        // findViewById searches the whole inflated tree, so these ids may sit in nested containers
        // under the scroll view. An id absent from the layout gives null.
        this.emailSupportButton = rootView.findViewById(R.id.email_support_button);
        this.logoutButton = rootView.findViewById(R.id.logout_button);
        this.userConsentForPersonalAdsForEU = rootView.findViewById(R.id.userConsentForPersonalAdsForEU);
        this.privacyOptionsButton = rootView.findViewById(R.id.privacy_options_button);
        this.feedbackButton = rootView.findViewById(R.id.feedback_button);
        this.errorButton = rootView.findViewById(R.id.error_button);
        this.deleteAccountButton = rootView.findViewById(R.id.delete_account_button);
        this.closeButton = rootView.findViewById(R.id.close_button);
        this.versionText = rootView.findViewById(R.id.version_text);
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Passing the parent with false lets the inflater apply the parent's layout params to the
        // root without attaching it. The view is added only when asked, and the cast holds only
        // while the layout's root is a ScrollView.
        View root = inflater.inflate(R.layout.settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SettingsBinding((ScrollView) root);
    }
}

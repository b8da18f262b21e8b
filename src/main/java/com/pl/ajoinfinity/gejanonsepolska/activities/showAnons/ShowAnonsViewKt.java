/*
 * Switches the ad details screen between its panel layouts based on the activity's page type.
 * setupByType sends SHOW_ANONS and any other or missing type to the visitor layout,
 * USUN_ZMIEN_ANONS to the owner layout, and ADMIN to the admin layout. The visitor layout starts
 * as a placeholder, wires the reload button to the presenter, and asks FirebaseHelper whether the
 * user is an admin; a true answer adds the full controls on top. The small show helpers only
 * change visibility on the binding.
 */
package com.pl.ajoinfinity.gejanonsepolska.activities.showAnons;

import android.view.View;

import databinding.AnonsDetailsBinding;

import app.firebase.FirebaseHelper;

import kotlin.Unit;

public abstract class ShowAnonsViewKt {
    /**
     * This only adds controls and leaves visitorPanel as it was.
     */
    public static final void showFullControls(AnonsDetailsBinding anonsDetailsBinding) {
        anonsDetailsBinding.ownerPanel.setVisibility(View.VISIBLE);
        anonsDetailsBinding.publishImageButton.setVisibility(View.VISIBLE);
        anonsDetailsBinding.publishAnonsButton.setVisibility(View.VISIBLE);
        anonsDetailsBinding.moderationPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The owner panel replaces the visitor panel, and the delete and publish-image buttons and the
     * admin panel appear. The publish-ad button and the moderation panel are left as they were.
     */
    public static final void showAdminControls(AnonsDetailsBinding anonsDetailsBinding) {
        anonsDetailsBinding.ownerPanel.setVisibility(View.VISIBLE);
        anonsDetailsBinding.visitorPanel.setVisibility(View.GONE);
        anonsDetailsBinding.deleteImageButton.setVisibility(View.VISIBLE);
        anonsDetailsBinding.publishImageButton.setVisibility(View.VISIBLE);
        anonsDetailsBinding.adminPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the visitor panel and hides the owner panel; showContent does the exact reverse.
     */
    public static final void showPlaceholder(AnonsDetailsBinding anonsDetailsBinding) {
        anonsDetailsBinding.ownerPanel.setVisibility(View.GONE);
        anonsDetailsBinding.visitorPanel.setVisibility(View.VISIBLE);
    }

    public static final void showContent(AnonsDetailsBinding anonsDetailsBinding) {
        anonsDetailsBinding.ownerPanel.setVisibility(View.VISIBLE);
        anonsDetailsBinding.visitorPanel.setVisibility(View.GONE);
    }

    public static final void setupByType(ShowAnonsActivity showAnonsActivity) {
        ShowAnonsActivity.PageType pageType = showAnonsActivity.getTypStrony();
        // A missing page type falls through to the default view
        if (pageType == ShowAnonsActivity.PageType.SHOW_ANONS) {
            setupAnonsView(showAnonsActivity);
        } else if (pageType == ShowAnonsActivity.PageType.USUN_ZMIEN_ANONS) {
            // The owner view only swaps the panels; no reload listener or admin check is set up on
            // this path.
            showContentView(showAnonsActivity);
        } else if (pageType == ShowAnonsActivity.PageType.ADMIN) {
            showAdminView(showAnonsActivity);
        } else {
            setupAnonsView(showAnonsActivity);
        }
    }

    public static final void showFullView(ShowAnonsActivity showAnonsActivity) {
        showFullControls(showAnonsActivity.getBinding());
    }

    public static final void showAdminView(ShowAnonsActivity showAnonsActivity) {
        showAdminControls(showAnonsActivity.getBinding());
    }

    public static final void setupAnonsView(final ShowAnonsActivity showAnonsActivity) {
        showPlaceholder(showAnonsActivity.getBinding());
        // Reload asks the presenter to fetch the ad again.
        showAnonsActivity.getBinding().reloadButton.setOnClickListener(view -> onReloadClick(showAnonsActivity, view));
        // The admin check answers through a callback, so the full controls may appear after the
        // placeholder is already on screen.
        FirebaseHelper.INSTANCE.checkAdmin(result -> onAdminChecked(showAnonsActivity, result));
    }

    private static final void onReloadClick(ShowAnonsActivity showAnonsActivity, View view) {
        showAnonsActivity.getAnonsPresenter().reload();
    }

    /**
     * A false result leaves the placeholder layout untouched.
     */
    private static final Unit onAdminChecked(ShowAnonsActivity showAnonsActivity, boolean result) {
        if (result) {
            showFullView(showAnonsActivity);
        }
        return Unit.INSTANCE;
    }

    public static final void showContentView(ShowAnonsActivity showAnonsActivity) {
        showContent(showAnonsActivity.getBinding());
    }
}

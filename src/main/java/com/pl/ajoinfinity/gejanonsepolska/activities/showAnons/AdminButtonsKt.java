/*
 * Wires the three moderation buttons of the ad details screen, but only when the activity was
 * started with the ADMIN page type. Each handler reads the current Anons from the activity and
 * does nothing if it is null. Otherwise it performs its server actions and closes the screen.
 * Deleting removes the full image, the thumbnail and then the image publish request; publishing
 * the image also removes that request; publishing the ad removes it from the admin list.
 */
package com.pl.ajoinfinity.gejanonsepolska.activities.showAnons;

import android.view.View;

import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import databinding.AnonsDetailsBinding;

public abstract class AdminButtonsKt {
    public static final void setupAdminButtons(ShowAnonsActivity showAnonsActivity) {
        // The == test works because a deserialized enum resolves to its single constant. Any other
        // page type leaves the buttons without listeners.
        if (showAnonsActivity.getIntent().getSerializableExtra("typStrony") == ShowAnonsActivity.PageType.ADMIN) {
            final AnonsDetailsBinding binding = showAnonsActivity.getBinding();
            binding.deleteImageButton.setOnClickListener(view -> onDeleteClick(showAnonsActivity, view));
            binding.publishImageButton.setOnClickListener(view -> onPublishImageClick(showAnonsActivity, view));
            binding.publishAnonsButton.setOnClickListener(view -> onPublishAnonsClick(showAnonsActivity, view));
        }
    }

    private static final void onDeleteClick(ShowAnonsActivity showAnonsActivity, View view) {
        Anons anons = showAnonsActivity.getAnons();
        if (anons != null) {
            anons.deleteFile(showAnonsActivity, Anons.ImageFileType.SERVER_IMAGE_FILE);
            anons.deleteFile(showAnonsActivity, Anons.ImageFileType.SERVER_THUMBNAIL_FILE);
            anons.removeImagePublicRequest();
            showAnonsActivity.finish();
        }
    }

    private static final void onPublishImageClick(ShowAnonsActivity showAnonsActivity, View view) {
        Anons anons = showAnonsActivity.getAnons();
        if (anons != null) {
            anons.publishImage(showAnonsActivity);
            anons.removeImagePublicRequest();
            showAnonsActivity.finish();
        }
    }

    private static final void onPublishAnonsClick(ShowAnonsActivity showAnonsActivity, View view) {
        Anons anons = showAnonsActivity.getAnons();
        if (anons != null) {
            anons.publish_anons(showAnonsActivity);
            // The ad is taken off the admin list only after publish_anons has been called on it.
            anons.removeFromAdminList(showAnonsActivity);
            showAnonsActivity.finish();
        }
    }
}

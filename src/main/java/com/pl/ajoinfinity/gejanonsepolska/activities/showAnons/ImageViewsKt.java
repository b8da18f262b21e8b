/*
 * Sets up the photo area of the ad details screen. If the ad has an image, it creates AnonsImage
 * helpers for the thumbnail and the full image and loads both into the same photo view from the
 * Firebase Storage root. The thumbnail drives the status label: hidden when the thumbnail is
 * available or finishes downloading, replaced by error text when it fails. A click on the photo
 * opens ShowPictureActivity, but only once the full image is available. Ads without an image just
 * hide the status label.
 */
package com.pl.ajoinfinity.gejanonsepolska.activities.showAnons;

import android.content.Intent;
import android.view.View;

import anons.AnonsImage;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.FileDownloadTask;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.activities.ShowPictureActivity;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import databinding.AnonsDetailsBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.ui.ActivityExtensionsKt;

public abstract class ImageViewsKt {
    /**
     * Reads the binding and the Anons from the activity, so both must already be set on it.
     */
    public static final void setupImageViews(final ShowAnonsActivity activity) {
        final AnonsDetailsBinding binding = activity.getBinding();
        Anons anons = activity.getAnons();
        // Short-circuit evaluation keeps hasImage from being read on a null Anons.
        if (anons != null && anons.hasImage) {
            binding.imageStatusText.setVisibility(View.VISIBLE);

            AnonsImage thumbnailFile = new AnonsImage(activity.getAnons(), activity, Anons.ImageFileType.SERVER_THUMBNAIL_FILE);
            AnonsImage imageFile = new AnonsImage(activity.getAnons(), activity, Anons.ImageFileType.SERVER_IMAGE_FILE);
            // On the admin page both files are marked ADMIN: they load from the not yet published
            // area, and publishImage uploads these local copies to the public one.
            if (activity.getIntent().getSerializableExtra("typStrony") == ShowAnonsActivity.PageType.ADMIN) {
                thumbnailFile.pageType = ShowAnonsActivity.PageType.ADMIN;
                imageFile.pageType = ShowAnonsActivity.PageType.ADMIN;
            }
            // loadInto returns the thumbnail's download task and may return null. Only the
            // thumbnail's result feeds the label; the full image's task is not kept.
            FileDownloadTask downloadThumbnail = thumbnailFile.loadInto(binding.photoImageView, FirebaseStorage.getInstance().getReference());
            imageFile.loadInto(binding.photoImageView, FirebaseStorage.getInstance().getReference());
            // Function0 wrappers let the same two label actions serve both the immediate status
            // check and the task listeners.
            Function0 onThumb = () -> hideThumbnailLabel(binding);
            Function0 onFail = () -> showThumbnailError(binding);
            // Without a running download task the current file status decides the label
            if (downloadThumbnail == null) {
                // For example, a thumbnail that is already AVAILABLE hides the label at once; any
                // other status shows the error text.
                if (thumbnailFile.getStatus() == AnonsImage.Status.AVAILABLE) {
                    onThumb.invoke();
                } else {
                    onFail.invoke();
                }
            } else {
                FileDownloadTask onSuccessEvent = downloadThumbnail.addOnSuccessListener(result -> onThumbnailLoaded(onThumb, result));
                // addOnSuccessListener returns the task, so the failure listener is attached to
                // the same download.
                if (onSuccessEvent != null) {
                    onSuccessEvent.addOnFailureListener(it -> onThumbnailFailed(onFail, it));
                }
            }
            // Captures imageFile so the click checks its status at click time, not at setup time.
            binding.photoImageView.setOnClickListener(view -> openFullImage(imageFile, activity, view));
        } else {
            binding.imageStatusText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns Unit.INSTANCE because a Function0 must yield a value.
     */
    private static final Unit hideThumbnailLabel(AnonsDetailsBinding anonsDetailsBinding) {
        anonsDetailsBinding.imageStatusText.setVisibility(View.GONE);
        return Unit.INSTANCE;
    }

    private static final Unit showThumbnailError(AnonsDetailsBinding anonsDetailsBinding) {
        // The label stays visible and now shows the error text instead.
        anonsDetailsBinding.imageStatusText.setText(R.string.file_downloading_error);
        return Unit.INSTANCE;
    }

    /**
     * Bridges the task's success listener to the no-argument callback; the result is ignored.
     */
    private static final void onThumbnailLoaded(Function0 onThumbnailLoaded, Object result) {
        onThumbnailLoaded.invoke();
    }

    /**
     * Bridges the task's failure listener to the no-argument callback; the exception is ignored.
     */
    private static final void onThumbnailFailed(Function0 onThumbnailFailed, Exception exc) {
        onThumbnailFailed.invoke();
    }

    /**
     * Clicks before the full image is AVAILABLE do nothing. The Anons is passed rather than the
     * AnonsImage, so ShowPictureActivity builds its own image helper.
     */
    private static final void openFullImage(AnonsImage anonsImage, ShowAnonsActivity showAnonsActivity, View view) {
        if (anonsImage.getStatus() == AnonsImage.Status.AVAILABLE) {
            Intent intent = new Intent(showAnonsActivity, ShowPictureActivity.class);
            intent.putExtra("anons", showAnonsActivity.getAnons());
            ActivityExtensionsKt.startActivitySafelyDefault(showAnonsActivity, intent, null, 2, null);
        }
    }
}

package presenter;

import android.Manifest;
import android.graphics.Bitmap;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import app.anons.AnnouncementViewModel;
import databinding.ActivityCreateNewAnonsBinding;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The photo of the new anons form. The photo button asks for the camera permission (request
 * CAMERA_REQUEST); once it is granted the activity's @AfterPermissionGranted(CAMERA_REQUEST) method
 * calls camera.takePicture(). The preview goes to the view model's photo, which sets the
 * photo-added flag, and the form shows whatever photo the view model holds.
 */
public final class PhotoPresenter {
    public static final int CAMERA_REQUEST = 200;

    private final AppCompatActivity activity;
    private final AnnouncementViewModel viewModel;
    private final Camera camera;

    /**
     * Must be built before the activity starts, as it registers the camera result. The permission
     * result reaches permissionCallbacks (the activity) through EasyPermissions.
     */
    public PhotoPresenter(AppCompatActivity activity, EasyPermissions.PermissionCallbacks permissionCallbacks,
                          AnnouncementViewModel viewModel, ActivityCreateNewAnonsBinding binding) {
        this.activity = activity;
        this.viewModel = viewModel;
        this.camera = new Camera();
        binding.photoButton.setOnClickListener(view -> askCameraPermission());
        Observer<Bitmap> showPhoto = binding.photoImageView::setImageBitmap;
        viewModel.getPhoto().observe(activity, showPhoto);
    }

    public Camera getCamera() {
        return camera;
    }

    private void askCameraPermission() {
        EasyPermissions.requestPermissions(activity, "The camera is needed to take the photo.",
                CAMERA_REQUEST, Manifest.permission.CAMERA);
    }

    /**
     * A cancelled preview leaves the photo as it was and reports an error.
     */
    private void onPreview(Bitmap bitmap) {
        if (bitmap != null) {
            viewModel.getPhoto().setValue(bitmap);
        } else {
            viewModel.getErrorMessage().setValue("No photo taken");
        }
    }

    public final class Camera {
        private final ActivityResultLauncher<Void> preview =
                activity.registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), PhotoPresenter.this::onPreview);

        public void takePicture() {
            preview.launch(null);
        }
    }
}

package app.anons;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Plain holder of the form's photo, the photo-added flag (false until a photo is stored) and the
 * error message.
 */
public final class ProfileStore {
    private final MutableLiveData<Boolean> photoAdded = new MutableLiveData<>(false);
    /**
     * Storing a photo (postValue ends in setValue too) sets the photo-added flag with it.
     */
    private final MutableLiveData<Bitmap> photo = new MutableLiveData<Bitmap>() {
        @Override
        public void setValue(Bitmap bitmap) {
            super.setValue(bitmap);
            photoAdded.setValue(bitmap != null);
        }
    };
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public LiveData<Boolean> getPhotoAdded() {
        return photoAdded;
    }

    public MutableLiveData<Bitmap> getPhoto() {
        return photo;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }
}

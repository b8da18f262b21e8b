package app.anons;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Plain holder of the form's photo (profileStatus), the photo-added flag (profileAlerts, false
 * until a photo is stored) and the error message (profileError).
 */
public final class ProfileStore {
    private final MutableLiveData<Boolean> profileAlerts = new MutableLiveData<>(false);
    /**
     * Storing a photo (postValue ends in setValue too) sets the photo-added flag with it.
     */
    private final MutableLiveData<Bitmap> profileStatus = new MutableLiveData<Bitmap>() {
        @Override
        public void setValue(Bitmap bitmap) {
            super.setValue(bitmap);
            profileAlerts.setValue(bitmap != null);
        }
    };
    private final MutableLiveData<String> profileError = new MutableLiveData<>();

    public LiveData<Boolean> getProfileAlerts() {
        return profileAlerts;
    }

    public MutableLiveData<Bitmap> getProfileStatus() {
        return profileStatus;
    }

    public MutableLiveData<String> getProfileError() {
        return profileError;
    }
}

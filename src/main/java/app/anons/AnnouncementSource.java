package app.anons;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Profile state a view model hands out for the new anons form: whether a photo was added, the
 * photo itself and the error to show.
 */
public interface AnnouncementSource {
    LiveData<Boolean> getPhotoAdded();

    MutableLiveData<Bitmap> getPhoto();

    MutableLiveData<String> getErrorMessage();
}

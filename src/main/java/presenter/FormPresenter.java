/*
 * Observes the view model's error message for as long as the activity lives and shows each
 * non-null message in a snackbar for 5000 ms.
 */
package presenter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import app.anons.AnnouncementViewModel;
import app.ui.SnackbarExtensionsKt;
import databinding.ActivityCreateNewAnonsBinding;

/**
 * Shows the new anons form's error messages as a snackbar, each once.
 */
public final class FormPresenter {
    public FormPresenter(AppCompatActivity activity, AnnouncementViewModel viewModel,
                         ActivityCreateNewAnonsBinding binding) {
        Observer<String> showError = message -> {
            if (message != null) {
                SnackbarExtensionsKt.showSnackbar(activity, message, 5000);
                // After clearing, a value re-delivered on restart is null and is skipped by the
                // check above.
                viewModel.getErrorMessage().setValue(null);
            }
        };
        viewModel.getErrorMessage().observe(activity, showError);
    }
}

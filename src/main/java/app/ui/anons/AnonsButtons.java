package app.ui.anons;

import databinding.AnonsDetailsBinding;

import app.ui.ContactIntentsKt;

import app.ui.ButtonUtilsKt;

import android.view.View;
import android.widget.Button;

import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.activities.showAnons.ShowAnonsActivity;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;
import com.pl.ajoinfinity.gejanonsepolska.user.User;

/**
 * Configures the click listeners for the Email, Phone/SMS and Remove buttons on ShowAnonsActivity.
 */
public abstract class AnonsButtons {

    /**
     * Sets up the Email button to contact the poster's email address, disabling the button if there is no email address.
     */
    public static void setupEmailButton(ShowAnonsActivity activity) {

        Button emailButton = activity.getBinding().btnEmail;
        User user = activity.getAnons();

        // An empty string counts as no email, the same as null. The check runs once, at setup.
        boolean hasEmail =
            user != null &&
            user.email != null &&
            user.email.length() != 0;

        if (hasEmail) {

            emailButton.setOnClickListener(view ->
                 openEmailComposer(
                    activity,
                    view
                )
            );

        } else {

            ButtonUtilsKt.disableButton(emailButton);
        }
    }
    private static void openEmailComposer(
        ShowAnonsActivity activity,
        View view
    ) {

        // Read again at click time rather than captured at setup. The listener exists only if an
        // Anons with an email was present then.
        User user =
            activity.getAnons();

        String email =
            user.email;

        // Default value for the last parameter (mask 2)
        ContactIntentsKt.sendEmailDefault(
            activity,
            email,
            false,
            2,
            null
        );
    }

    /**
     * Configures the Phone and SMS buttons to call or text the poster's phone number;
     * disables both buttons if no phone number is available.
     */
    public static void setupPhoneAndSMSButtons(
        ShowAnonsActivity activity) {

        AnonsDetailsBinding binding = activity.getBinding();
        User user = activity.getAnons();

        // A null or empty number disables both Phone and SMS, because both use the same telefon
        // field.
        boolean hasPhone =
            user != null &&
            user.telefon != null &&
            user.telefon.length() != 0;

        if (hasPhone) {

            binding.btnPhone.setOnClickListener(
                    view ->
                callPhone(
                        activity,
                        view
                )
            );

            binding.btnSendSMS.setOnClickListener(
                    view ->
                sendSms(
                        activity,
                        view
                )
            );

        } else {

            ButtonUtilsKt.disableButton(binding.btnPhone);
            ButtonUtilsKt.disableButton(binding.btnSendSMS);
        }

    }

    private static void callPhone(
        ShowAnonsActivity activity,
        View view
    ) {

        // Read again at click time, like the email handler.
        User user =
            activity.getAnons();

        String phone =
            user.telefon;

        ContactIntentsKt.dialPhoneNumber(
                activity,
                phone
        );
    }
    private static void sendSms(
        ShowAnonsActivity activity,
        View view
    ) {

        User user =
            activity.getAnons();

        String phone =
            user.telefon;

        ContactIntentsKt.sendSms(
                activity,
                phone
        );
    }

    /**
     * Wires the Remove button to delete the current Anons, remove it from the admin list, flag the ViewModel, pass the success message to the activity, and finish the activity.
     * */
    public static void setupRemoveAnonsButton(ShowAnonsActivity activity) {

        // The listener is attached whether or not an Anons exists. The null check happens on
        // click.
        activity.getBinding().btnRemove.setOnClickListener(
                view ->
                        removeAnons(
                                activity,
                                view
                )
        );

    }
    private static void removeAnons(
        ShowAnonsActivity activity,
        View view
    ) {

        Anons anons = activity.getAnons();

        // With no Anons, the click does nothing and the activity stays open.
        if (anons != null) {

            // Both removals run before the ViewModel flag is set and before the activity finishes.
            anons.deleteAnons(activity);
            anons.removeFromAdminList(activity);

            activity.getViewModel().hasPendingUpdate = true;

            activity.handleCode(R.string.show_anons_success_remove);

            // finish() comes last, after the flag and the message, so both are set before the
            // screen closes.
            activity.finish();

        }
    }

}

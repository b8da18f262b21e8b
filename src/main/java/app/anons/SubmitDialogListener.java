/*
 * A dialog click listener that holds the dialog's input fields, message, activity, source and
 * submit button. On a button press it passes all of them, plus the dialog and the button index, to
 * SubmitHelper.submit.
 */
package app.anons;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

public final class SubmitDialogListener implements DialogInterface.OnClickListener {
    public final EditText nameInput;
    public final EditText surnameInput;
    public final EditText phoneInput;
    public final EditText emailInput;
    public final EditText cityInput;
    public final EditText addressInput;
    public final String message;
    public final Activity activity;
    public final String source;
    public final Button submitButton;

    /**
     * Arguments are stored as given, with no null checks, and the fields are final, so one
     * listener serves one dialog.
     */
    public SubmitDialogListener(EditText nameInput, EditText surnameInput, EditText phoneInput,
                                EditText emailInput, EditText cityInput, EditText addressInput,
                                String message, Activity activity, String source, Button submitButton) {
        this.nameInput = nameInput;
        this.surnameInput = surnameInput;
        this.phoneInput = phoneInput;
        this.emailInput = emailInput;
        this.cityInput = cityInput;
        this.addressInput = addressInput;
        this.message = message;
        this.activity = activity;
        this.source = source;
        this.submitButton = submitButton;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the platform's button identifier, such as DialogInterface.BUTTON_POSITIVE.
        // There is no branch on it here, so every button wired to this listener reaches submit
        // with the identifier passed on unchanged.
        SubmitHelper.submit(nameInput, surnameInput, phoneInput, emailInput, cityInput, addressInput,
                message, activity, source, submitButton, dialog, which);
    }
}

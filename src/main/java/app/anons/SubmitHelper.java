package app.anons;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import app.firebase.FirebaseHelper;

/**
 * Sends a dialog form as one new node under "submissions".
 */
public final class SubmitHelper {
    private static final String SUBMISSIONS = "submissions";

    private SubmitHelper() {
    }

    /**
     * Writes the fields with the source, the signed-in uid (null when signed out) and the time,
     * then disables the button and dismisses the dialog.
     */
    public static void submit(EditText nameInput, EditText surnameInput, EditText phoneInput,
                              EditText emailInput, EditText cityInput, EditText addressInput,
                              String message, Activity activity, String source, Button submitButton,
                              DialogInterface dialog, int which) {
        Map<String, Object> form = new HashMap<>();
        form.put("name", nameInput.getText().toString());
        form.put("surname", surnameInput.getText().toString());
        form.put("phone", phoneInput.getText().toString());
        form.put("email", emailInput.getText().toString());
        form.put("city", cityInput.getText().toString());
        form.put("address", addressInput.getText().toString());
        form.put("message", message);
        form.put("source", source);
        form.put("uid", LoginManager.INSTANCE.getUid());
        form.put("time", System.currentTimeMillis());

        String key = FirebaseHelper.INSTANCE.childReference(SUBMISSIONS).push().getKey();
        FirebaseHelper.INSTANCE.writeChild(SUBMISSIONS, key, form);

        submitButton.setEnabled(false);
        dialog.dismiss();
    }
}

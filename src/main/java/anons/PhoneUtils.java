package anons;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import app.ui.SnackbarExtensionsKt;

/**
 * Phone numbers through the country code picker and libphonenumber.
 */
public final class PhoneUtils {
    private PhoneUtils() {
    }

    /**
     * The picker's full number with plus, or "" while the number field is empty.
     */
    public static String getFullPhone(CountryCodePicker ccp, EditText editText) {
        return editText.getText().length() == 0 ? "" : ccp.getFullNumberWithPlus();
    }

    /**
     * libphonenumber's verdict on a number in international form; one it cannot parse is invalid.
     */
    public static boolean isValidPhone(Context context, String phone) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(context);
        try {
            return phoneNumberUtil.isValidNumber(phoneNumberUtil.parse(phone, null));
        } catch (NumberParseException e) {
            return false;
        }
    }

    /**
     * Takes the typed number (which may carry its own country code) as the picker's full number;
     * a valid one hides the button, an invalid one is reported.
     */
    public static View.OnClickListener addPhoneClickListener(Activity activity, CountryCodePicker ccp, Button button) {
        return view -> {
            ccp.setFullNumber(ccp.getFullNumberWithPlus());
            if (isValidPhone(activity, ccp.getFullNumberWithPlus())) {
                button.setVisibility(View.GONE);
            } else {
                SnackbarExtensionsKt.showSnackbar(activity, "Phone number is not valid", 5000);
            }
        };
    }
}

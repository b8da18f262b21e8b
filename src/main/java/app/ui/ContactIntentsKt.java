/*
 * Builds dial, email and SMS intents and starts them through the checked launcher. Any missing
 * handler then ends in a snackbar instead of a crash. The email variant reads the app's label and
 * string resources to write the subject and body, and wraps the intent in a chooser.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pl.ajoinfinity.gejanonsepolska.R;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContactIntentsKt {
    public static final void dialPhoneNumber(Activity activity, String phoneNumber) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        // The tel scheme with the number as its part; the dial intent only fills in the dialer and
        // does not place the call.
        Uri uriFromParts = Uri.fromParts("tel", phoneNumber, null);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(uriFromParts);
        ActivityExtensionsKt.startActivitySafely(activity, intent, "Error. Cannot dial phone number.");
    }

    /**
     * Bit 2 of mask resets forTeam to false, giving the feedback email.
     */
    public static void sendEmailDefault(Activity activity, String email, boolean forTeam, int mask, Object ignored) {
        if ((mask & 2) != 0) {
            forTeam = false;
        }
        sendEmail(activity, email, forTeam);
    }

    public static final void sendEmail(Activity activity, String email, boolean forTeam) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(email, "email");
        String appName = activity.getString(activity.getApplicationInfo().labelRes);
        Intrinsics.checkNotNullExpressionValue(appName, "getString(...)");
        String bodyIntro = activity.getString(R.string.email_body_intro);
        Intrinsics.checkNotNullExpressionValue(bodyIntro, "getString(...)");
        // For the team the subject is "Contact Team - " plus the app name. Otherwise it is the app
        // name, a space and the feedback subject resource.
        String subject = forTeam ? "Contact Team - " + appName : appName + " " + activity.getString(R.string.email_subject_feedback);
        // The feedback body starts with the intro text and app name, followed by blank lines for
        // the user to write in.
        String body = forTeam ? "" : bodyIntro + "\n" + appName + "\n        \n\n";
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // Subject and body are URI-encoded, but the address is inserted as given.
        intent.setData(Uri.parse("mailto:" + email + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body)));
        Intent chooser = Intent.createChooser(intent, activity.getString(R.string.send_email_chooser_title));
        Intrinsics.checkNotNull(chooser);
        // The chooser is the intent checked and started, with the default error text.
        ActivityExtensionsKt.startActivitySafelyDefault(activity, chooser, null, 2, null);
    }

    public static final void sendSms(Activity activity, String phoneNumber) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        ActivityExtensionsKt.startActivitySafely(activity, new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phoneNumber, null)), "Error. Cannot send SMS.");
    }
}

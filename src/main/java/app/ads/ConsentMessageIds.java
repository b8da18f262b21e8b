package app.ads;

import com.pl.ajoinfinity.gejanonsepolska.R;

/**
 * Holds resource id constants for consent-related user messages.
 */
public abstract class ConsentMessageIds {
    // String resource id
    public static final int please_restart_the_app_to_change_consent_configuration = R.string.please_restart_the_app_to_change_consent_configuration;
}

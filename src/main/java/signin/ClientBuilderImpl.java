/*
 * Builds the sign-in API client: options is cast to SignInOptions, so a non-null object of another
 * type throws ClassCastException, and a SignInClientImpl is created from the settings, a bundle
 * derived from them and the passed callbacks.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class ClientBuilderImpl extends Api.AbstractClientBuilder {
   @Override
   public final Api.Client buildClient(
           Context context,
           Looper looper,
           ClientSettings settings,
           Object options,
           GoogleApiClient.ConnectionCallbacks callbacks,
           GoogleApiClient.OnConnectionFailedListener listener
   ) {
      SignInOptions signInOptions = (SignInOptions)options;
      return new SignInClientImpl(context, looper, true, settings, SignInClientImpl.createBundleFromClientSettings(settings), callbacks, listener);
   }
}

package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Backs INTERNAL_API; buildClient never returns a client, so that API cannot build one.
 */
final class UnsupportedClientBuilder extends Api.AbstractClientBuilder {
   @Override
   public final Api.Client buildClient(
           Context context,
           Looper looper,
           ClientSettings settings,
           Object options,
           GoogleApiClient.ConnectionCallbacks callbacks,
           GoogleApiClient.OnConnectionFailedListener listener
   ) {
      // Always fails; this builder cannot create a client.
      throw null;
   }
}

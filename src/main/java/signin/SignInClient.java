/*
 * Sign-in client contract: send a sign-in request with callbacks, or disconnect.
 */
package signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.signin.internal.ISignInCallbacks;

public interface SignInClient extends Api.Client {
   void sendSignInRequest(ISignInCallbacks callbacks);

   void disconnect();
}

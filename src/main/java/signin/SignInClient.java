package signin;

import com.google.android.gms.common.api.Api;

/**
 * Client for the sign-in API; sendSignInRequest reports through the given callbacks.
 */
public interface SignInClient extends Api.Client {
   void sendSignInRequest(F2.c_2 callbacks);

   void disconnect();
}

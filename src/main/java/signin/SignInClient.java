package signin;

/**
 * Client for the sign-in API; sendSignInRequest reports through the given callbacks.
 */
public interface SignInClient extends d2.a_2.f_2 {
   void sendSignInRequest(F2.c_2 callbacks);

   void disconnect();
}

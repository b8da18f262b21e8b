/*
 * Defines the sign-in APIs: a public API built by ClientBuilderImpl under its own client key, an
 * internal API whose builder never produces a client, and the profile and email scopes.
 */
package signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public abstract class SignInConstants {
   public static final Api.ClientKey SIGN_IN_API_KEY = new Api.ClientKey();
   public static final Api.ClientKey INTERNAL_API_KEY = new Api.ClientKey();
   public static final Api.AbstractClientBuilder clientBuilder = new ClientBuilderImpl();
   static final Api.AbstractClientBuilder internalClientBuilder = new UnsupportedClientBuilder();
   public static final Scope profileScope;
   public static final Scope emailScope;
   public static final Api API;
   public static final Api INTERNAL_API;

   static {
      profileScope = new Scope("profile");
      emailScope = new Scope("email");
      // Static initializers run in textual order, so the builders and keys are already set when
      // these Api objects are created.
      API = new Api("SignIn.API", clientBuilder, SIGN_IN_API_KEY);
      INTERNAL_API = new Api("SignIn.INTERNAL_API", internalClientBuilder, INTERNAL_API_KEY);
   }
}

package signin;

import com.google.android.gms.common.api.Scope;

public abstract class SignInConstants {
   public static final d2.a_2.g_2 SIGN_IN_API_KEY = new d2.a_2.g_2();
   public static final d2.a_2.g_2 INTERNAL_API_KEY = new d2.a_2.g_2();
   public static final d2.a_2.a_3 clientBuilder = new ClientBuilderImpl();
   static final d2.a_2.a_3 internalClientBuilder = new UnsupportedClientBuilder();
   public static final Scope profileScope;
   public static final Scope emailScope;
   public static final d2.a_2 API;
   public static final d2.a_2 INTERNAL_API;

   static {
      // Scopes are built from the literal names "profile" and "email".
      profileScope = new Scope("profile");
      emailScope = new Scope("email");
      // Each API pairs a display name, a builder and its own key instance, so the two APIs never
      // share a key.
      API = new d2.a_2("SignIn.API", clientBuilder, SIGN_IN_API_KEY);
      INTERNAL_API = new d2.a_2("SignIn.INTERNAL_API", internalClientBuilder, INTERNAL_API_KEY);
   }
}

/*
 * Sign-in options handed to the sign-in API; every instance holds the same fixed values, false
 * flags and null strings and times, whatever its constructor receives, and DEFAULT is one such
 * instance.
 */
package signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class SignInOptions implements Api.ApiOptions{
   public static final SignInOptions DEFAULT = new SignInOptions(false, false, null, false, null, null, false, null, null, null);
   private final boolean requestIdToken;
   private final boolean requestEmail;
   private final String serverClientId;
   private final boolean forceCodeForRefreshToken;
   private final boolean requestProfile;
   private final String accountName;
   private final String hostedDomain;
   private final Long createdAt;
   private final Long expiresAt;

   SignInOptions(
           boolean requestIdToken,
           boolean requestEmail,
           String serverClientId,
           boolean forceCodeForRefreshToken,
           String accountName,
           String hostedDomain,
           boolean requestProfile,
           Long createdAt,
           Long expiresAt,
           OptionsMarker marker
   ) {
      // No argument is read, including the marker; each field gets false or null.
      this.requestIdToken = false;
      this.requestEmail = false;
      this.serverClientId = null;
      this.forceCodeForRefreshToken = false;
      this.requestProfile = false;
      this.accountName = null;
      this.hostedDomain = null;
      this.createdAt = null;
      this.expiresAt = null;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof SignInOptions)) {
         return false;
      } else {
         // Since every instance holds the same fixed values, any two SignInOptions instances
         // compare equal.
         return Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null);
      }
   }

   @Override
   public final int hashCode() {
      // Hashes the same fixed values for every instance, so all instances share one hash code,
      // which agrees with equals.
      return Objects.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
   }

}

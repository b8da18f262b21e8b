/*
 * Tests the SignInConstants builders and API names, and the equality of SignInOptions.
 * clientBuilder turns SignInOptions into a SignInClientImpl and rejects options of any other type
 * with ClassCastException. internalClientBuilder throws NullPointerException for the same input.
 * Every options instance compared here equals DEFAULT in both directions and has the same hash,
 * but differs from null and from an unrelated object.
 */
package signin;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Checks client building through the public and internal builders, and the names of the two
     * APIs.
     */
    @Test
    public void signInApiBuildsClientFromOptionsAndInternalApiRefuses() {
        Context context = RuntimeEnvironment.getApplication();
        Looper looper = Looper.getMainLooper();
        ClientSettings settings = new ClientSettings();
        // The builder takes the context, a looper, ClientSettings and the options. The last two
        // arguments are null here.
        Api.Client client = SignInConstants.clientBuilder.buildClient(context, looper, settings,
                SignInOptions.DEFAULT, null, null);
        assertTrue(client instanceof SignInClientImpl);
        // options of another API are refused
        assertThrows(ClassCastException.class, () -> SignInConstants.clientBuilder.buildClient(context, looper,
                settings, new Object(), null, null));
        // the internal API cannot build a client
        assertThrows(NullPointerException.class, () -> SignInConstants.internalClientBuilder.buildClient(context,
                looper, settings, SignInOptions.DEFAULT, null, null));

        // toString gives the name each API was registered with.
        assertEquals("SignIn.API", SignInConstants.API.toString());
        assertEquals("SignIn.INTERNAL_API", SignInConstants.INTERNAL_API.toString());
    }

    /**
     * Checks that options built with every field set still equal DEFAULT, in both directions and
     * by hash.
     */
    @Test
    public void signInOptionsAreAllEqualToDefault() {
        SignInOptions asked = new SignInOptions(true, true, "server-id", true, "account", "domain.pl",
                true, 1L, 2L, null);
        assertEquals(SignInOptions.DEFAULT, asked);
        assertEquals(asked, SignInOptions.DEFAULT);
        assertEquals(SignInOptions.DEFAULT.hashCode(), asked.hashCode());
        // Equality is not extended to null or to objects of another type.
        assertNotEquals(SignInOptions.DEFAULT, null);
        assertNotEquals(SignInOptions.DEFAULT, new Object());
    }
}

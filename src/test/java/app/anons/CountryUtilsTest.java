/*
 * Robolectric tests of CountryUtils. They check the database prefix chosen from the network
 * country or, without one, from the default locale, and the city and region arrays picked for each
 * country group. The network country is set on the shadow TelephonyManager, and the default locale
 * is saved and restored around each test.
 */
package app.anons;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import com.pl.ajoinfinity.gejanonsepolska.MainScreenTest;
import com.pl.ajoinfinity.gejanonsepolska.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountryUtilsTest {
    private final Locale saved = Locale.getDefault();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    private void network(String iso) {
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(iso);
    }

    @Test
    public void mainScreenTakesPrefixFromLocaleWithoutNetwork() {
        Locale.setDefault(new Locale("pl", "PL"));
        MainScreenTest.launch();
        assertEquals("OTpolska_", MainActivity.Companion.getFbPrefix());
    }

    @Test
    public void networkCountryGivesGroupPrefixElseLocale() {
        // Upper and lower case give the same prefix, several codes share one group, and a code
        // with no group of its own, like fi, gets OTworld_.
        String[][] cases = {{"de", "OTgermany_"}, {"DE", "OTgermany_"}, {"gb", "OTgb_"}, {"ie", "OTgb_"},
                {"nl", "OTbenelux_"}, {"be", "OTbenelux_"}, {"lu", "OTbenelux_"}, {"eg", "OTarabic_"},
                {"td", "OTarabic_"}, {"ps", "OTarabic_"}, {"sg", "OTmalaysia_"}, {"cz", "OTczech_"},
                {"at", "OTosterreich_"}, {"us", "OTusa_"}, {"fi", "OTworld_"}};
        Locale.setDefault(new Locale("pl", "PL"));
        for (String[] c : cases) {
            network(c[0]);
            assertEquals(c[0], c[1], CountryUtils.getFbPrefix(ctx));
        }
        // An empty network country falls back to the locale's country, PL here.
        network("");
        assertEquals("OTpolska_", CountryUtils.getFbPrefix(ctx));
        Locale.setDefault(new Locale("en"));
        assertEquals("locale without a country", "OTworld_", CountryUtils.getFbPrefix(ctx));
    }

    @Test
    public void cityAndRegionArraysFollowTheCountryGroup() {
        Resources res = ctx.getResources();
        // Every ISO country the JDK lists is tried, so each one must map to some group.
        for (String iso : Locale.getISOCountries()) {
            network(iso);
            String prefix = CountryUtils.getFbPrefix(ctx);
            // Drops the two-letter start and the trailing underscore: OTgermany_ gives germany,
            // which names cities_germany and regions_germany.
            String group = prefix.substring(2, prefix.length() - 1);
            // getIdentifier returns 0 for a missing array, and getStringArray(0) throws, so every
            // group reached by some code must have both arrays.
            int cities = res.getIdentifier("cities_" + group, "array", ctx.getPackageName());
            int regions = res.getIdentifier("regions_" + group, "array", ctx.getPackageName());
            assertArrayEquals(iso, res.getStringArray(cities), CountryUtils.getCities(ctx));
            assertArrayEquals(iso, res.getStringArray(regions), CountryUtils.getRegions(ctx));
        }
    }
}

/*
 * Works out which country the device is in and turns it into a key prefix such as OTpolska_ and
 * into the city and region string-array resources for that country. Detection reads the mobile
 * network's ISO country code and falls back to the default locale's country when that code is
 * empty. getDisplayCountry then turns the code into an English display name. Three switches match
 * that name exactly and group countries the same way, with a world fallback for any name they
 * don't list. Nothing is cached, so each public call runs detection again.
 */
package app.anons;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import app.logging.AppLog;

import com.pl.ajoinfinity.gejanonsepolska.R;

public abstract class CountryUtils {


    /**
     * Returns a Locale with an empty language and only a country. The network code comes back
     * lowercase, for example "pl", and Locale stores the country uppercased, so new Locale("",
     * "pl") has country PL and gives a valid display name.
     */
    static Locale getDefaultCountryLocale(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This is the country of the network the phone is registered on, not of the SIM. It is an
        // empty string when no such country is available, and that is the case the branch below
        // handles.
        String countryCodeValue = tm.getNetworkCountryIso();

        final String LOG_TAG = "getDefaultCountryString";
        AppLog.log(LOG_TAG,"getDefaultCountryLocale: telephone country: " + countryCodeValue);

        Locale loc ;
        // An empty code sends control to the locale fallback; any non-empty code is used as it
        // stands, with no further checks.
        if (!countryCodeValue.equals("")) {
            AppLog.log(LOG_TAG,"getDefaultCountryLocale: countryCodeValue not null: " + countryCodeValue);
            loc = new Locale("", countryCodeValue);
        } else {
            // The fallback uses the app's default locale. If that locale has no country,
            // getCountry() gives an empty string and the display name below is empty too. Every
            // lookup then lands on its default branch: OTworld_, cities_world and regions_world.
            loc = new Locale("", Locale.getDefault().getCountry());
        }
        AppLog.log(LOG_TAG,"getDefaultCountryLocale: loc: "+loc);
        return loc;
    }

    static String getDefaultCountryString(Context context) {
        // English display names keep the switch keys independent of the user's language. On a
        // Polish-language device, country PL still yields "Poland" and not "Polska", so it matches
        // the case label.
        Locale engLocale = new Locale("EN", "us");
        Locale loc = getDefaultCountryLocale(context);
        // Example: a network code of "de" gives a Locale with country DE, and this line returns
        // "Germany", which the switches below map to germany_, cities_germany and regions_germany.
        String country = loc.getDisplayCountry(engLocale);

        final String LOG_TAG = "getDefaultCountryString";
        AppLog.log(LOG_TAG,"getDefaultCountryString: country: " + country);

        return country;
    }

    /**
     * Runs the full prefix path: detect the country, take its English name, map it to a group and
     * prepend OT. For a phone on a French network the steps are "fr", then "France", then
     * "france_", then "OTfrance_".
     */
    public static String getFbPrefix(Context context) {
        String fbPrefix = getDefaultCountryString(context);
        return buildFbPrefix(fbPrefix);
    }

    static String buildFbPrefix(String fbPrefix) {
        // On entry fbPrefix holds the English country name, not a prefix. It is replaced by the
        // group string with OT in front: "Ireland" gives "gb_" and then "OTgb_", and any name not
        // listed gives "OTworld_".
        fbPrefix = "OT" + getFbPrefixFromCountry(fbPrefix);
        final String LOG_TAG = "getDefaultCountryString";
        AppLog.log(LOG_TAG,"getFbPrefixFromCountry: fbPrefix: "+fbPrefix);
        return fbPrefix;
    }

    static String getFbPrefixFromCountry(String fbPrefix) {
        final String LOG_TAG = "getDefaultCountryString";
        AppLog.log(LOG_TAG,"getFbPrefixFromCountry: country: "+fbPrefix);
        // A switch on a String compares with equals, so matching is exact and case-sensitive. A
        // name that differs from every case label by even one letter goes to world_, which is why
        // two spellings are listed for some countries.
        switch (fbPrefix){
            case "Libya":
            case "Western Sahara":
            case "Palestine":
            case "Palestinian Territories":
            case "Morocco":
            case "Tunisia":
            case "Algeria":
            case "Mauritania":
            case "Saudi Arabia":
            case "Egypt":
            case "Sudan":
            case "South Sudan":
            case "Eritrea":
            case "Djibouti":
            case "Somalia":
            case "United Arab Emirates":
            case "Oman":
            case "Yemen":
            case "Qatar":
            case "Kuwait":
            case "Iraq":
            case "Bahrain":
            case "Jordan":
            case "Syria":
            case "Lebanon":
            // Chad is grouped with the "arabic_" countries here. getCities and
            // getRegions list it as its own case but give it that group's arrays, so the
            // three lookups agree.
            case "Chad":
                // This whole group shares one prefix, and getCities and getRegions map exactly the
                // same names to their arabic arrays, so the key prefix and the label lists always
                // describe the same group.
                fbPrefix = "arabic_";
                break;
            case "India":
                fbPrefix = "india_";
                break;
            case "Brunei":
            case "Malaysia":
            case "Singapore":
                // Brunei, Malaysia and Singapore share one prefix, and the other two switches send
                // the same three names to the malaysia arrays.
                fbPrefix = "malaysia_";
                break;
            case "Indonesia":
                fbPrefix = "indonesia_";
                break;
            case "Australia":
                fbPrefix = "australia_";
                break;
            case "Thailand":
                fbPrefix = "thailand_";
                break;
            case "Japan":
                fbPrefix = "japan_";
                break;
            case "Vietnam":
                fbPrefix = "vietnam_";
                break;
            case "South Africa":
                fbPrefix = "southAfrica_";
                break;
            case "Mexico":
                fbPrefix = "mexico_";
                break;
            case "Canada":
                fbPrefix = "canada_";
                break;
            case "Netherlands":
            case "Belgium":
            case "Luxembourg":
                // Netherlands, Belgium and Luxembourg all become benelux_, matching cities_benelux
                // and regions_benelux below.
                fbPrefix = "benelux_";
                break;
            case "Brazil":
                fbPrefix = "brazil_";
                break;
            case "Argentina":
                fbPrefix = "argentina_";
                break;
            case "Colombia":
                fbPrefix = "colombia_";
                break;
            case "Peru":
                fbPrefix = "peru_";
                break;
            case "Austria":
                // Austria's prefix and both of its arrays use the word osterreich, so a search for
                // the English country name will not find them.
                fbPrefix = "osterreich_";
                break;
            case "France":
                fbPrefix = "france_";
                break;
            case "Germany":
                fbPrefix = "germany_";
                break;
            case "Ireland":
            case "United Kingdom":
                // Ireland is folded into the gb_ group here, and getCities and getRegions give it
                // the gb arrays as well, so its users share keys and labels with the United
                // Kingdom.
                fbPrefix = "gb_";
                break;
            case "Italy":
                fbPrefix = "italy_";
                break;
            case "Czech Republic":
            // The platform names CZ "Czechia" and PS "Palestinian Territories"; the older names are kept.
            case "Czechia":
                fbPrefix = "czech_";
                break;
            case "Spain":
                fbPrefix = "spain_";
                break;
            case "Switzerland":
                fbPrefix = "swiss_";
                break;
            case "Turkey":
                fbPrefix = "turkey_";
                break;
            case "Romania":
                fbPrefix = "romania_";
                break;
            case "Poland":
                fbPrefix = "polska_";
                break;
            case "Slovakia":
                fbPrefix = "slovakia_";
                break;
            case "Ukraine":
                fbPrefix = "ukraine_";
                break;
            case "Russia":
                fbPrefix = "russia_";
                break;
            case "Israel":
                fbPrefix = "israel_";
                break;
            case "Portugal":
                fbPrefix = "portugal_";
                break;
            case "United States":
                fbPrefix = "usa_";
                break;
            default:
                // Any name not listed above, including the empty name from a country-less locale,
                // ends here, and the other two switches use their world arrays for the same names.
                fbPrefix = "world_";
        }
        return fbPrefix;
    }

    /**
     * Picks a string-array resource by country, grouping countries the same way as
     * getFbPrefixFromCountry. Each call queries the telephony service again, so this method and
     * getRegions each detect the country on their own.
     */
    public static String[] getCities(Context context) {
        String[] cities;
        // Each group's array name ends in the same word as the prefix that getFbPrefixFromCountry
        // gives that group, for example cities_polska for polska_ and cities_southAfrica for
        // southAfrica_. A new country therefore needs a case in all three switches, or its prefix
        // and its label lists will point at different groups.
        switch (getDefaultCountryString(context)) {
            case "Libya":
            case "Western Sahara":
            case "Palestine":
            case "Palestinian Territories":
            case "Morocco":
            case "Tunisia":
            case "Algeria":
            case "Mauritania":
            case "Saudi Arabia":
            case "Egypt":
            case "Sudan":
            case "South Sudan":
            case "Eritrea":
            case "Djibouti":
            case "Somalia":
            case "United Arab Emirates":
            case "Oman":
            case "Yemen":
            case "Qatar":
            case "Kuwait":
            case "Iraq":
            case "Bahrain":
            case "Jordan":
            case "Syria":
            case "Lebanon":
                cities = context.getResources().getStringArray(R.array.cities_arabic);
                break;
            case "Ukraine":
                // Ukraine is placed out of order here but is an ordinary one-country case; in a
                // string switch the position of a case label does not change which one matches.
                cities = context.getResources().getStringArray(R.array.cities_ukraine);
                break;
            case "Chad":
                cities = context.getResources().getStringArray(R.array.cities_arabic);
                break;
            case "Brunei":
            case "Singapore":
            case "Malaysia":
                cities = context.getResources().getStringArray(R.array.cities_malaysia);
                break;
            case "Indonesia":
                cities = context.getResources().getStringArray(R.array.cities_indonesia);
                break;
            case "Vietnam":
                cities = context.getResources().getStringArray(R.array.cities_vietnam);
                break;
            case "Thailand":
                cities = context.getResources().getStringArray(R.array.cities_thailand);
                break;
            case "South Africa":
                cities = context.getResources().getStringArray(R.array.cities_southAfrica);
                break;
            case "Australia":
                cities = context.getResources().getStringArray(R.array.cities_australia);
                break;
            case "Japan":
                cities = context.getResources().getStringArray(R.array.cities_japan);
                break;
            case "Israel":
                cities = context.getResources().getStringArray(R.array.cities_israel);
                break;
            case "India":
                cities = context.getResources().getStringArray(R.array.cities_india);
                break;
            case "Czech Republic":
            case "Czechia":
                cities = context.getResources().getStringArray(R.array.cities_czech);
                break;
            case "Spain":
                cities = context.getResources().getStringArray(R.array.cities_spain);
                break;
            case "Slovakia":
                cities = context.getResources().getStringArray(R.array.cities_slovakia);
                break;
            case "Poland":
                cities = context.getResources().getStringArray(R.array.cities_polska);
                break;
            case "Portugal":
                cities = context.getResources().getStringArray(R.array.cities_portugal);
                break;
            case "Romania":
                cities = context.getResources().getStringArray(R.array.cities_romania);
                break;
            case "Russia":
                cities = context.getResources().getStringArray(R.array.cities_russia);
                break;
            case "Canada":
                cities = context.getResources().getStringArray(R.array.cities_canada);
                break;
            case "Brazil":
                cities = context.getResources().getStringArray(R.array.cities_brazil);
                break;
            case "Argentina":
                cities = context.getResources().getStringArray(R.array.cities_argentina);
                break;
            case "Colombia":
                cities = context.getResources().getStringArray(R.array.cities_colombia);
                break;
            case "United Kingdom":
                cities = context.getResources().getStringArray(R.array.cities_gb);
                break;
            case "Ireland":
                // Ireland has no city array of its own and reuses the United Kingdom list, in step
                // with its gb_ prefix.
                cities = context.getResources().getStringArray(R.array.cities_gb);
                break;
            case "France":
                cities = context.getResources().getStringArray(R.array.cities_france);
                break;
            case "Netherlands":
            case "Belgium":
            case "Luxembourg":
                cities = context.getResources().getStringArray(R.array.cities_benelux);
                break;
            case "Germany":
                cities = context.getResources().getStringArray(R.array.cities_germany);
                break;
            case "Peru":
                cities = context.getResources().getStringArray(R.array.cities_peru);
                break;
            case "Mexico":
                cities = context.getResources().getStringArray(R.array.cities_mexico);
                break;
            case "Austria":
                cities = context.getResources().getStringArray(R.array.cities_osterreich);
                break;
            case "Italy":
                cities = context.getResources().getStringArray(R.array.cities_italy);
                break;
            case "Switzerland":
                cities = context.getResources().getStringArray(R.array.cities_swiss);
                break;
            case "Turkey":
                cities = context.getResources().getStringArray(R.array.cities_turkey);
                break;
            case "United States":
                cities = context.getResources().getStringArray(R.array.cities_usa);
                break;
            default:
                // Any name not matched, including an empty one, gets the world list, which is the
                // counterpart of the world_ prefix.
                cities = context.getResources().getStringArray(R.array.cities_world);
        }
        return cities;
    }

    /**
     * Region counterpart of getCities. The cases and groups are the same and only the
     * resource ids differ, so a country changed in one switch should be changed in the other.
     */
    public static String[] getRegions(Context context) {
        String[] regions;
        // Detection runs again here instead of reusing the result from getCities. A caller that
        // wants both lists makes two telephony lookups, and if the network country changes between
        // the calls the two arrays can belong to different groups.
        switch (getDefaultCountryString(context)) {
            case "Libya":
            case "Western Sahara":
            case "Palestine":
            case "Palestinian Territories":
            case "Morocco":
            case "Tunisia":
            case "Algeria":
            case "Mauritania":
            case "Saudi Arabia":
            case "Egypt":
            case "Sudan":
            case "South Sudan":
            case "Eritrea":
            case "Djibouti":
            case "Somalia":
            case "United Arab Emirates":
            case "Oman":
            case "Yemen":
            case "Qatar":
            case "Kuwait":
            case "Iraq":
            case "Bahrain":
            case "Jordan":
            case "Syria":
            case "Lebanon":
                // Region list for the arabic group; its city counterpart is cities_arabic, and
                // both are reached by the same country names.
                regions = context.getResources().getStringArray(R.array.regions_arabic);
                break;
            case "Ukraine":
                regions = context.getResources().getStringArray(R.array.regions_ukraine);
                break;
            // Same array as the first group, as in getCities.
            case "Chad":
                regions = context.getResources().getStringArray(R.array.regions_arabic);
                break;
            case "Brunei":
            case "Singapore":
            case "Malaysia":
                regions = context.getResources().getStringArray(R.array.regions_malaysia);
                break;
            case "Indonesia":
                regions = context.getResources().getStringArray(R.array.regions_indonesia);
                break;
            case "Vietnam":
                regions = context.getResources().getStringArray(R.array.regions_vietnam);
                break;
            case "Thailand":
                regions = context.getResources().getStringArray(R.array.regions_thailand);
                break;
            case "South Africa":
                regions = context.getResources().getStringArray(R.array.regions_southAfrica);
                break;
            case "Australia":
                regions = context.getResources().getStringArray(R.array.regions_australia);
                break;
            case "Japan":
                regions = context.getResources().getStringArray(R.array.regions_japan);
                break;
            case "Israel":
                regions = context.getResources().getStringArray(R.array.regions_israel);
                break;
            case "India":
                regions = context.getResources().getStringArray(R.array.regions_india);
                break;
            case "Czech Republic":
            case "Czechia":
                regions = context.getResources().getStringArray(R.array.regions_czech);
                break;
            case "Spain":
                regions = context.getResources().getStringArray(R.array.regions_spain);
                break;
            case "Slovakia":
                regions = context.getResources().getStringArray(R.array.regions_slovakia);
                break;
            case "Poland":
                regions = context.getResources().getStringArray(R.array.regions_polska);
                break;
            case "Portugal":
                regions = context.getResources().getStringArray(R.array.regions_portugal);
                break;
            case "Romania":
                regions = context.getResources().getStringArray(R.array.regions_romania);
                break;
            case "Russia":
                regions = context.getResources().getStringArray(R.array.regions_russia);
                break;
            case "Canada":
                regions = context.getResources().getStringArray(R.array.regions_canada);
                break;
            case "Brazil":
                regions = context.getResources().getStringArray(R.array.regions_brazil);
                break;
            case "Argentina":
                regions = context.getResources().getStringArray(R.array.regions_argentina);
                break;
            case "Colombia":
                regions = context.getResources().getStringArray(R.array.regions_colombia);
                break;
            case "United Kingdom":
                // The United Kingdom's region labels, which Ireland reuses just below.
                regions = context.getResources().getStringArray(R.array.regions_gb);
                break;
            // Ireland shares United Kingdom's labels, as in getCities.
            case "Ireland":
                regions = context.getResources().getStringArray(R.array.regions_gb);
                break;
            case "France":
                regions = context.getResources().getStringArray(R.array.regions_france);
                break;
            case "Netherlands":
            case "Belgium":
            case "Luxembourg":
                regions = context.getResources().getStringArray(R.array.regions_benelux);
                break;
            case "Germany":
                regions = context.getResources().getStringArray(R.array.regions_germany);
                break;
            case "Peru":
                regions = context.getResources().getStringArray(R.array.regions_peru);
                break;
            case "Mexico":
                regions = context.getResources().getStringArray(R.array.regions_mexico);
                break;
            case "Austria":
                regions = context.getResources().getStringArray(R.array.regions_osterreich);
                break;
            case "Italy":
                regions = context.getResources().getStringArray(R.array.regions_italy);
                break;
            case "Switzerland":
                regions = context.getResources().getStringArray(R.array.regions_swiss);
                break;
            case "Turkey":
                regions = context.getResources().getStringArray(R.array.regions_turkey);
                break;
            case "United States":
                regions = context.getResources().getStringArray(R.array.regions_usa);
                break;
            default:
                // Fallback regions for unmatched or empty country names, mirroring cities_world in
                // getCities and world_ in the prefix switch.
                regions = context.getResources().getStringArray(R.array.regions_world);
        }
        return regions;
    }
}

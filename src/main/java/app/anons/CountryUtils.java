package app.anons;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

import app.logging.AppLog;

/**
 * The class is abstract and holds only static helpers, so it is never instantiated. The prefix,
 * values and labels lookups all switch on the same English country name. A country added to one
 * switch must be added to the others, or it lands in their default branch.
 */
public abstract class CountryUtils {


    /**
     * Prefers the country of the mobile network the device is on. When the network reports no
     * country, it falls back to the default locale's country. Only the country part is set; the
     * language stays empty.
     */
    static Locale getDefaultCountryLocale(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This is the country of the network the device is registered on, so a roaming device
        // reports the country it is in.
        String countryCodeValue = tm.getNetworkCountryIso();

        final String LOG_TAG = "getDefaultCountryString";
        AppLog.log(LOG_TAG,"getDefaultCountryLocale: telephone country: " + countryCodeValue);

        Locale loc ;
        if (!countryCodeValue.equals("")) {
            AppLog.log(LOG_TAG,"getDefaultCountryLocale: countryCodeValue not null: " + countryCodeValue);
            // Locale upper-cases the country, so an ISO value of "de" becomes "DE" here.
            loc = new Locale("", countryCodeValue);
        } else {
            // A default locale without a country also gives an empty country, and its name then
            // matches no case below.
            loc = new Locale("", Locale.getDefault().getCountry());
        }
        AppLog.log(LOG_TAG,"getDefaultCountryLocale: loc: "+loc);
        return loc;
    }

    /**
     * Returns the country's name in English; for example, network ISO "fr" gives "France". Every
     * switch in this class compares against these names, so they must match the platform's locale
     * data exactly. A name that differs falls into the default branch.
     */
    static String getDefaultCountryString(Context context) {
        // Fixing the display language to English keeps the names the same whatever the device
        // language is. Locale normalizes "EN" and "us" to en_US.
        Locale engLocale = new Locale("EN", "us");
        Locale loc = getDefaultCountryLocale(context);
        String country = loc.getDisplayCountry(engLocale);

        final String LOG_TAG = "getDefaultCountryString";
        AppLog.log(LOG_TAG,"getDefaultCountryString: country: " + country);

        return country;
    }

    /**
     * Full prefix for the current device; for example, a device on a German network gives
     * "OTgermany_".
     */
    public static String getFbPrefix(Context context) {
        String fbPrefix = getDefaultCountryString(context);
        return buildFbPrefix(fbPrefix);
    }

    /**
     * Prepends "OT" to the group prefix, so an unmatched name gives "OTworld_".
     */
    static String buildFbPrefix(String fbPrefix) {
        fbPrefix = "OT" + getFbPrefixFromCountry(fbPrefix);
        final String LOG_TAG = "getDefaultCountryString";
        AppLog.log(LOG_TAG,"getFbPrefixFromCountry: fbPrefix: "+fbPrefix);
        return fbPrefix;
    }

    /**
     * Maps an English country name to a group prefix, and several countries share one group. For
     * example, "Ireland" and "United Kingdom" both give "gb_". The parameter is reused to hold the
     * result.
     */
    static String getFbPrefixFromCountry(String fbPrefix) {
        final String LOG_TAG = "getDefaultCountryString";
        AppLog.log(LOG_TAG,"getFbPrefixFromCountry: country: "+fbPrefix);
        // A switch on a String dereferences it, so a null name throws here.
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
            // Chad is grouped with the "arabic_" countries here. getCountryValues and
            // getCountryLabels list it as its own case but give it that group's arrays, so the
            // three lookups agree.
            case "Chad":
                fbPrefix = "arabic_";
                break;
            case "India":
                fbPrefix = "india_";
                break;
            case "Brunei":
            case "Malaysia":
            case "Singapore":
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
            // Any name not listed above falls here, including an empty one.
            default:
                fbPrefix = "world_";
        }
        return fbPrefix;
    }

    /**
     * Picks a string-array resource by country, grouping countries the same way as
     * getFbPrefixFromCountry. Each call queries the telephony service again, so this method and
     * getCountryLabels each detect the country on their own.
     */
    public static String[] getCountryValues(android.content.Context context) {
        String[] mCountryValues;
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
                mCountryValues = context.getResources().getStringArray(2130903042);
                break;
            case "Ukraine":
                mCountryValues = context.getResources().getStringArray(2130903072);
                break;
            // Same array as the first group, matching Chad's "arabic_" prefix.
            case "Chad":
                mCountryValues = context.getResources().getStringArray(2130903042);
                break;
            case "Brunei":
            case "Singapore":
            case "Malaysia":
                mCountryValues = context.getResources().getStringArray(2130903058);
                break;
            case "Indonesia":
                mCountryValues = context.getResources().getStringArray(2130903054);
                break;
            case "Vietnam":
                mCountryValues = context.getResources().getStringArray(2130903074);
                break;
            case "Thailand":
                mCountryValues = context.getResources().getStringArray(2130903070);
                break;
            case "South Africa":
                mCountryValues = context.getResources().getStringArray(2130903067);
                break;
            case "Australia":
                mCountryValues = context.getResources().getStringArray(2130903044);
                break;
            case "Japan":
                mCountryValues = context.getResources().getStringArray(2130903057);
                break;
            case "Israel":
                mCountryValues = context.getResources().getStringArray(2130903055);
                break;
            case "India":
                mCountryValues = context.getResources().getStringArray(2130903053);
                break;
            case "Czech Republic":
            case "Czechia":
                mCountryValues = context.getResources().getStringArray(2130903049);
                break;
            case "Spain":
                mCountryValues = context.getResources().getStringArray(2130903068);
                break;
            case "Slovakia":
                mCountryValues = context.getResources().getStringArray(2130903066);
                break;
            case "Poland":
                mCountryValues = context.getResources().getStringArray(2130903062);
                break;
            case "Portugal":
                mCountryValues = context.getResources().getStringArray(2130903063);
                break;
            case "Romania":
                mCountryValues = context.getResources().getStringArray(2130903064);
                break;
            case "Russia":
                mCountryValues = context.getResources().getStringArray(2130903065);
                break;
            case "Canada":
                mCountryValues = context.getResources().getStringArray(2130903047);
                break;
            case "Brazil":
                mCountryValues = context.getResources().getStringArray(2130903046);
                break;
            case "Argentina":
                mCountryValues = context.getResources().getStringArray(2130903043);
                break;
            case "Colombia":
                mCountryValues = context.getResources().getStringArray(2130903048);
                break;
            case "United Kingdom":
                mCountryValues = context.getResources().getStringArray(2130903051);
                break;
            // Ireland shares United Kingdom's array, just as it shares the "gb_" prefix.
            case "Ireland":
                mCountryValues = context.getResources().getStringArray(2130903051);
                break;
            case "France":
                mCountryValues = context.getResources().getStringArray(2130903050);
                break;
            case "Netherlands":
            case "Belgium":
            case "Luxembourg":
                mCountryValues = context.getResources().getStringArray(2130903045);
                break;
            case "Germany":
                mCountryValues = context.getResources().getStringArray(2130903052);
                break;
            case "Peru":
                mCountryValues = context.getResources().getStringArray(2130903061);
                break;
            case "Mexico":
                mCountryValues = context.getResources().getStringArray(2130903059);
                break;
            case "Austria":
                mCountryValues = context.getResources().getStringArray(2130903060);
                break;
            case "Italy":
                mCountryValues = context.getResources().getStringArray(2130903056);
                break;
            case "Switzerland":
                mCountryValues = context.getResources().getStringArray(2130903069);
                break;
            case "Turkey":
                mCountryValues = context.getResources().getStringArray(2130903071);
                break;
            case "United States":
                mCountryValues = context.getResources().getStringArray(2130903073);
                break;
            // Unlisted countries get the fallback array, mirroring the "world_" prefix.
            default:
                mCountryValues = context.getResources().getStringArray(2130903075);
        }
        return mCountryValues;
    }

    /**
     * Label counterpart of getCountryValues. The cases and groups are the same and only the
     * resource ids differ, so a country changed in one switch should be changed in the other.
     */
    public static String[] getCountryLabels(Context context) {
        String[] mCountryLabels;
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
                mCountryLabels = context.getResources().getStringArray(2130903077);
                break;
            case "Ukraine":
                mCountryLabels = context.getResources().getStringArray(2130903107);
                break;
            // Same array as the first group, as in getCountryValues.
            case "Chad":
                mCountryLabels = context.getResources().getStringArray(2130903077);
                break;
            case "Brunei":
            case "Singapore":
            case "Malaysia":
                mCountryLabels = context.getResources().getStringArray(2130903093);
                break;
            case "Indonesia":
                mCountryLabels = context.getResources().getStringArray(2130903089);
                break;
            case "Vietnam":
                mCountryLabels = context.getResources().getStringArray(2130903109);
                break;
            case "Thailand":
                mCountryLabels = context.getResources().getStringArray(2130903105);
                break;
            case "South Africa":
                mCountryLabels = context.getResources().getStringArray(2130903102);
                break;
            case "Australia":
                mCountryLabels = context.getResources().getStringArray(2130903079);
                break;
            case "Japan":
                mCountryLabels = context.getResources().getStringArray(2130903092);
                break;
            case "Israel":
                mCountryLabels = context.getResources().getStringArray(2130903090);
                break;
            case "India":
                mCountryLabels = context.getResources().getStringArray(2130903088);
                break;
            case "Czech Republic":
            case "Czechia":
                mCountryLabels = context.getResources().getStringArray(2130903084);
                break;
            case "Spain":
                mCountryLabels = context.getResources().getStringArray(2130903103);
                break;
            case "Slovakia":
                mCountryLabels = context.getResources().getStringArray(2130903101);
                break;
            case "Poland":
                mCountryLabels = context.getResources().getStringArray(2130903097);
                break;
            case "Portugal":
                mCountryLabels = context.getResources().getStringArray(2130903098);
                break;
            case "Romania":
                mCountryLabels = context.getResources().getStringArray(2130903099);
                break;
            case "Russia":
                mCountryLabels = context.getResources().getStringArray(2130903100);
                break;
            case "Canada":
                mCountryLabels = context.getResources().getStringArray(2130903082);
                break;
            case "Brazil":
                mCountryLabels = context.getResources().getStringArray(2130903081);
                break;
            case "Argentina":
                mCountryLabels = context.getResources().getStringArray(2130903078);
                break;
            case "Colombia":
                mCountryLabels = context.getResources().getStringArray(2130903083);
                break;
            case "United Kingdom":
                mCountryLabels = context.getResources().getStringArray(2130903086);
                break;
            // Ireland shares United Kingdom's labels, as in getCountryValues.
            case "Ireland":
                mCountryLabels = context.getResources().getStringArray(2130903086);
                break;
            case "France":
                mCountryLabels = context.getResources().getStringArray(2130903085);
                break;
            case "Netherlands":
            case "Belgium":
            case "Luxembourg":
                mCountryLabels = context.getResources().getStringArray(2130903080);
                break;
            case "Germany":
                mCountryLabels = context.getResources().getStringArray(2130903087);
                break;
            case "Peru":
                mCountryLabels = context.getResources().getStringArray(2130903096);
                break;
            case "Mexico":
                mCountryLabels = context.getResources().getStringArray(2130903094);
                break;
            case "Austria":
                mCountryLabels = context.getResources().getStringArray(2130903095);
                break;
            case "Italy":
                mCountryLabels = context.getResources().getStringArray(2130903091);
                break;
            case "Switzerland":
                mCountryLabels = context.getResources().getStringArray(2130903104);
                break;
            case "Turkey":
                mCountryLabels = context.getResources().getStringArray(2130903106);
                break;
            case "United States":
                mCountryLabels = context.getResources().getStringArray(2130903108);
                break;
            // Fallback labels for unlisted countries, matching the fallback values array.
            default:
                mCountryLabels = context.getResources().getStringArray(2130903110);
        }
        return mCountryLabels;
    }
}

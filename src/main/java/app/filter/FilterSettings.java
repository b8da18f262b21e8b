/*
 * Holds the announcement filter, loads it from and saves it to the private "filter" preferences,
 * and tests single announcements against it. The constructor reads stored values over the field
 * defaults, copy duplicates a filter on top of a fresh load, and matches applies the category,
 * region, city, inclusive age range and photo rules together.
 */
package app.filter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import java.util.Objects;

public final class FilterSettings {
    public static final Companion Companion = new Companion();

    private static final int DEFAULT_RESULT_COUNT = 1000;

    private final String prefsName = "filter";

    /**
     * Field initializers run before the constructor body, so these values are the fallbacks
     * loadPrefs uses for missing keys.
     */
    public int minAge = 18;
    public int maxAge = 100;
    private long rewardTimestamp;
    public int noOfResults = DEFAULT_RESULT_COUNT;
    public boolean onlyWithPhoto;
    public boolean sortByAge;

    private String defaultCity = "";
    private String defaultRegion = "";
    private String defaultCategory = "";

    public String region = "";

    public String city = "";

    public String category = "";

    public FilterSettings(Activity activity) {
        loadPrefs(activity);
    }


    /**
     * The keys here must match those written by save, or stored values silently fall back to the
     * defaults.
     */
    private void loadPrefs(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        minAge = preferences.getInt("FilterWiekMin", minAge);
        maxAge = preferences.getInt("FilterWiekMax", maxAge);
        city = preferences.getString("FilterMiasto", city);
        region = preferences.getString("FilterRegion", region);
        category = preferences.getString("FilterKategoria", category);
        noOfResults = preferences.getInt("FilterNoOfResults", noOfResults);
        rewardTimestamp = preferences.getLong("FilterReward2000enabledTimestamp", rewardTimestamp);
        onlyWithPhoto = preferences.getBoolean("FilterTylkoZeZdjeciem", onlyWithPhoto);
        sortByAge = preferences.getBoolean("FilterSortByAge", sortByAge);
    }


    public int defaultResultCount() {
        return DEFAULT_RESULT_COUNT;
    }

    /**
     * Starts from a fresh preferences load and then overwrites the public fields; rewardTimestamp
     * is not taken from this instance and keeps the stored value.
     */
    public FilterSettings copy(Activity activity) {
        FilterSettings copy = new FilterSettings(activity);
        copy.minAge = minAge;
        copy.maxAge = maxAge;
        copy.noOfResults = noOfResults;
        copy.city = city;
        copy.region = region;
        copy.category = category;
        copy.onlyWithPhoto = onlyWithPhoto;
        copy.sortByAge = sortByAge;
        return copy;
    }

    public void save(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("FilterWiekMin", minAge);
        editor.putInt("FilterWiekMax", maxAge);
        editor.putString("FilterMiasto", city);
        editor.putString("FilterRegion", region);
        editor.putString("FilterKategoria", category);
        editor.putInt("FilterNoOfResults", noOfResults);
        editor.putLong("FilterReward2000enabledTimestamp", rewardTimestamp);
        editor.putBoolean("FilterTylkoZeZdjeciem", onlyWithPhoto);
        editor.putBoolean("FilterSortByAge", sortByAge);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // returning no result.
        editor.apply();
    }

    public boolean matches(Anons anons) {
        // A filter string equal to its default or to "" matches anything; region "POLSKA" matches
        // any announcement region except "ZAGRANICA", since && binds tighter than ||. Ages are
        // inclusive: with minAge 18 and maxAge 30, age 30 passes and 31 fails; onlyWithPhoto
        // rejects announcements without an image.
        return (Objects.equals(category, defaultCategory) || Objects.equals(category, "") || Objects.equals(category, anons.kategoria)) &&
                (Objects.equals(region, defaultRegion) || Objects.equals(region, "POLSKA") && !Objects.equals(anons.region, "ZAGRANICA") || Objects.equals(region, "") || Objects.equals(region, anons.region)) &&
                (Objects.equals(city, defaultCity) || Objects.equals(city, "") || Objects.equals(city, anons.miasto)) &&
                (anons.wiek >= minAge && anons.wiek <= maxAge) &&
                !(onlyWithPhoto && !anons.hasImage);
    }

    public static final class Companion {
        private Companion() {}
    }
}

/*
 * Checks WybierzMiastoActivity with the network country set to pl in its three modes: no
 * cowybieram extra, REGION and KATEGORIA. For each mode the adapter rows must equal the matching
 * string array sorted, and clicking the last row must finish the picker with RESULT_OK and that
 * entry in the wynik extra.
 */
package com.pl.ajoinfinity.gejanonsepolska.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pl.ajoinfinity.gejanonsepolska.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The picker lists the device country's cities, its regions or the categories, sorted, and returns the pick. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    @Test
    public void citiesByDefaultRegionsOrCategoriesSortedAndPickReturnsWynik() {
        Application app = RuntimeEnvironment.getApplication();
        // The expected arrays are the polska ones, which rely on this pl network country.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("pl");
        // modes and arrays are parallel: index m pairs an extra value with its array, and null
        // means the extra is left out.
        String[] modes = {null, "REGION", "KATEGORIA"};
        int[] arrays = {R.array.cities_polska, R.array.regions_polska, R.array.list_Types};
        for (int m = 0; m < modes.length; m++) {
            Intent intent = new Intent(app, WybierzMiastoActivity.class);
            if (modes[m] != null) intent.putExtra("cowybieram", modes[m]);
            WybierzMiastoActivity picker = Robolectric.buildActivity(WybierzMiastoActivity.class, intent).setup().get();
            ListView list = picker.findViewById(R.id.listView2);
            ListAdapter adapter = list.getAdapter();
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) shown.add((String) adapter.getItem(i));
            String[] expected = app.getResources().getStringArray(arrays[m]);
            // Sorted because the picker shows its rows sorted; after sorting, expected[last] is
            // also the value the last row's click must return.
            Arrays.sort(expected);
            // The mode is the failure message, with null printed as null for the default mode.
            assertEquals(String.valueOf(modes[m]), Arrays.asList(expected), shown);

            int last = adapter.getCount() - 1;
            adapter.getView(last, null, list).performClick();
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            assertEquals(expected[last], shadowOf(picker).getResultIntent().getStringExtra("wynik"));
        }
    }
}

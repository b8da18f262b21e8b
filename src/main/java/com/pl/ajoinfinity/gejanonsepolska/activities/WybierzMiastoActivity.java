/*
 * Selection screen that shows a sorted list of category, region or city names. onCreate loads all
 * three arrays into static fields and sorts them. It then reads the "cowybieram" extra to choose
 * which one to show and hands that list to a SelectionAdapter. A missing or unrecognized extra
 * leaves the selection null, which falls through to cities.
 */
package com.pl.ajoinfinity.gejanonsepolska.activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.anons.CountryUtils;
import anons.SelectionAdapter;

import com.pl.ajoinfinity.gejanonsepolska.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.logging.AppLog;

public class WybierzMiastoActivity extends AppCompatActivity {
    /**
     * Static and rewritten on every onCreate, so all instances share the most recently loaded
     * arrays.
     */
    static String[] categoryNames;
    static String[] cityNames;
    static String[] regionNames;

    SelectionAdapter adapter;
    SelectionType selection;
    ListView listView;

    /**
     * Copies the chosen array into a new list. The final else also covers a null selection, so
     * starting with no extra gives the city list.
     */
    private ArrayList buildItemList(){
        ArrayList list = new ArrayList();
        AppLog.log("WybierzMiasto","getData: coWybieram: " + selection);
        if (selection == SelectionType.KATEGORIA)
            Collections.addAll(list, categoryNames);
        else
        if (selection == SelectionType.REGIONY)
            Collections.addAll(list, regionNames);
        else
            Collections.addAll(list, cityNames);
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wybierz_miasto);

        categoryNames = this.getResources().getStringArray(R.array.list_Types);
        cityNames = CountryUtils.getCities(this);
        regionNames = CountryUtils.getRegions(this);

        // Sorted in place by String natural order, which compares UTF-16 code units and is
        // case-sensitive. Accented letters therefore come after plain ones, e.g. "Łódź" sorts
        // after "Zabrze".
        Arrays.sort(cityNames);
        Arrays.sort(regionNames);
        Arrays.sort(categoryNames);

        // Only the exact strings "KATEGORIA" and "REGION" are matched; the extra says REGION while
        // the enum constant is REGIONY.
        String s = getIntent().getStringExtra("cowybieram");
        if (s != null) {
            if (s.equals("KATEGORIA"))
                selection = SelectionType.KATEGORIA;
            if (s.equals("REGION"))
                selection = SelectionType.REGIONY;
        }

        listView= (ListView)findViewById(R.id.listView2);

        // Must run after the arrays are loaded and sorted, because buildItemList reads the static
        // fields.
        adapter = new SelectionAdapter(
                this,
                R.layout.selection_row,
                buildItemList()
        );

        listView.setAdapter(adapter);

    }

    enum SelectionType {
        MIASTO,
        KATEGORIA,
        REGIONY
    }
}

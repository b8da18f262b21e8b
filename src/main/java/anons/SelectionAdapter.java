package anons;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Lists the items one per row (the row layout is a TextView); a tap returns the item as "wynik"
 * with RESULT_OK and closes the picker.
 */
public final class SelectionAdapter extends ArrayAdapter<String> {
    private final Activity activity;

    public SelectionAdapter(Activity activity, int layout, ArrayList<String> items) {
        super(activity, layout, items);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        String item = getItem(position);
        row.setOnClickListener(view -> {
            Intent result = new Intent();
            result.putExtra("wynik", item);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        });
        return row;
    }
}

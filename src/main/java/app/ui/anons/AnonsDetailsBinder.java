package app.ui.anons;

import databinding.AnonsDetailsBinding;

import app.anons.AnonseAdapter;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.activities.showAnons.ShowAnonsActivity;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import java.util.Objects;

/**
 * Binds data from the {@link Anons} model to the various UI components
 * of the {@link ShowAnonsActivity}.
 */
public abstract class AnonsDetailsBinder {

    /**
     * Updates ShowAnonsActivity with data from its current Anons, if there is one.
     */
    public static void bindAnonsDetails(ShowAnonsActivity activity) {

        AnonsDetailsBinding binding = activity.getBinding();

        Anons anons = activity.getAnons();
        // Without an Anons, every view keeps the text it already had.
        if (anons != null) {
            binding.textName.setText(anons.imie);

            // A getWiek() of 25 becomes "25 " followed by the show_anons_year string.
            String age = anons.getWiek()+ " " + activity.getString(R.string.show_anons_year);
            binding.textAge.setText(age);
            binding.textPhone.setText(anons.telefon);
            binding.textEmail.setText(anons.email);
            binding.textContent.setText(anons.text);
            binding.textCategory.setText(anons.kategoria);

            // "dowolne" / "dowolny" are shown as empty text
            String miasto = !Objects.equals(anons.miasto, "dowolne") ? anons.miasto : "";
            // Objects.equals accepts a null field. A null city or region is passed to setText
            // unchanged.
            String region = !Objects.equals(anons.region,"dowolny") ? anons.region : "";
            binding.textCity.setText(miasto);
            binding.textRegion.setText(region);

            String date = AnonseAdapter.Companion.formatTimestamp(anons.getTimestamp());
            binding.textDate.setText(date);

            // A missing PUBLISH_STATUS shows as the literal "NULL". anons_country is appended as
            // is.
            binding.textStatus.setText("public? " + (anons.PUBLISH_STATUS != null ? anons.PUBLISH_STATUS : "NULL") + " " + anons.anons_country);
        }
    }
}

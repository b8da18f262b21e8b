/*
 * Gives typed access to the views of the new anons form layout. inflate builds the view tree with
 * no parent and passes its top view to the private constructor. The constructor looks up each
 * child once by id and keeps it in a public final field. getRoot returns that same top view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.hbb20.CountryCodePicker;
import com.pl.ajoinfinity.gejanonsepolska.R;

/**
 * View binding of layout activity_create_new_anons (written by hand, like a generated one).
 */
public final class ActivityCreateNewAnonsBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final EditText nameEditText;

    @NonNull
    public final NumberPicker ageNumberPicker;

    @NonNull
    public final EditText emailEditText;

    @NonNull
    public final SwitchCompat emailSwitch;

    /**
     * Country code picker view from the com.hbb20 library.
     */
    @NonNull
    public final CountryCodePicker ccp;

    @NonNull
    public final EditText newAnonsTelefonEditText;

    @NonNull
    public final Button addPhoneButton;

    @NonNull
    public final TextView regionTextView;

    @NonNull
    public final TextView cityTextView;

    @NonNull
    public final TextView categoryTextView;

    @NonNull
    public final EditText descriptionEditText;

    @NonNull
    public final ImageView photoImageView;

    @NonNull
    public final Button photoButton;

    @NonNull
    public final CheckBox termsCheckBox;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Button sendButton;

    /**
     * Each lookup searches the whole tree under rootView. findViewById is generic, so the found
     * view is cast to the field's type at assignment, and a view of another class under that id
     * throws ClassCastException.
     */
    private ActivityCreateNewAnonsBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        this.nameEditText = rootView.findViewById(R.id.name_edit_text);
        this.ageNumberPicker = rootView.findViewById(R.id.age_number_picker);
        this.emailEditText = rootView.findViewById(R.id.email_edit_text);
        this.emailSwitch = rootView.findViewById(R.id.email_switch);
        this.ccp = rootView.findViewById(R.id.ccp);
        this.newAnonsTelefonEditText = rootView.findViewById(R.id.new_anons_telefon_edit_text);
        this.addPhoneButton = rootView.findViewById(R.id.add_phone_button);
        this.regionTextView = rootView.findViewById(R.id.region_text_view);
        this.cityTextView = rootView.findViewById(R.id.city_text_view);
        this.categoryTextView = rootView.findViewById(R.id.category_text_view);
        this.descriptionEditText = rootView.findViewById(R.id.description_edit_text);
        this.photoImageView = rootView.findViewById(R.id.photo_image_view);
        this.photoButton = rootView.findViewById(R.id.photo_button);
        this.termsCheckBox = rootView.findViewById(R.id.terms_check_box);
        this.progressBar = rootView.findViewById(R.id.progress_bar);
        this.sendButton = rootView.findViewById(R.id.send_button);
    }

    /**
     * Returns the ScrollView handed to the constructor, the top of the inflated tree.
     */
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated with no parent and attachToRoot false, so nothing is attached here.
     * The cast requires the layout's top element to be a ScrollView.
     */
    @NonNull
    public static ActivityCreateNewAnonsBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_create_new_anons, null, false);
        return new ActivityCreateNewAnonsBinding((ScrollView) root);
    }
}

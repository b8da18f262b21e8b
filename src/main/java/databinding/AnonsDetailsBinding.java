/*
 * Gives typed access to the views of the anons details layout: the text fields of one anons, its
 * photo and status, several button panels and an ad container. inflate builds the tree with no
 * parent, and the private constructor finds each view by id once. Every field therefore points
 * into the same tree that getRoot returns.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pl.ajoinfinity.gejanonsepolska.R;

/**
 * View binding of layout anons_details (written by hand, like a generated one).
 */
public final class AnonsDetailsBinding {
    /**
     * Top of the inflated tree. The cast in inflate requires the layout's root element to be a
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ScrollView listContainer;

    @NonNull
    public final LinearLayout listContent;

    @NonNull
    public final TextView textName;

    @NonNull
    public final TextView textAge;

    @NonNull
    public final TextView textPhone;

    @NonNull
    public final TextView textEmail;

    @NonNull
    public final TextView textCategory;

    @NonNull
    public final TextView textCity;

    @NonNull
    public final TextView textRegion;

    @NonNull
    public final TextView textDate;

    @NonNull
    public final TextView textContent;

    @NonNull
    public final TextView imageStatusText;

    /**
     * Uses the same id name, photo_image_view, as the new anons form's binding. Each binding looks
     * it up only inside its own tree.
     */
    @NonNull
    public final ImageView photoImageView;

    @NonNull
    public final TextView textStatus;

    /**
     * visitorPanel, ownerPanel, adminPanel and moderationPanel are LinearLayouts. Changing a
     * panel's visibility also hides or shows every child view inside it.
     */
    @NonNull
    public final LinearLayout visitorPanel;

    @NonNull
    public final Button btnEmail;

    @NonNull
    public final Button btnPhone;

    @NonNull
    public final Button btnSendSMS;

    @NonNull
    public final Button reloadButton;

    @NonNull
    public final LinearLayout ownerPanel;

    @NonNull
    public final Button btnRemove;

    @NonNull
    public final Button publishImageButton;

    @NonNull
    public final LinearLayout adminPanel;

    @NonNull
    public final Button deleteImageButton;

    @NonNull
    public final LinearLayout moderationPanel;

    @NonNull
    public final Button publishAnonsButton;

    /**
     * A FrameLayout found by id. The binding itself puts nothing in it.
     */
    @NonNull
    public final FrameLayout adContainer;

    /**
     * Lookups run against the root's whole subtree. findViewById is generic, so a view whose class
     * does not match the field type throws ClassCastException at the assignment.
     */
    private AnonsDetailsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.listContainer = rootView.findViewById(R.id.list_container);
        this.listContent = rootView.findViewById(R.id.list_content);
        this.textName = rootView.findViewById(R.id.text_name);
        this.textAge = rootView.findViewById(R.id.text_age);
        this.textPhone = rootView.findViewById(R.id.text_phone);
        this.textEmail = rootView.findViewById(R.id.text_email);
        this.textCategory = rootView.findViewById(R.id.text_category);
        this.textCity = rootView.findViewById(R.id.text_city);
        this.textRegion = rootView.findViewById(R.id.text_region);
        this.textDate = rootView.findViewById(R.id.text_date);
        this.textContent = rootView.findViewById(R.id.text_content);
        this.imageStatusText = rootView.findViewById(R.id.image_status_text);
        this.photoImageView = rootView.findViewById(R.id.photo_image_view);
        this.textStatus = rootView.findViewById(R.id.text_status);
        this.visitorPanel = rootView.findViewById(R.id.visitor_panel);
        this.btnEmail = rootView.findViewById(R.id.btnEmail);
        this.btnPhone = rootView.findViewById(R.id.btnPhone);
        this.btnSendSMS = rootView.findViewById(R.id.btnSendSMS);
        this.reloadButton = rootView.findViewById(R.id.reload_button);
        this.ownerPanel = rootView.findViewById(R.id.owner_panel);
        this.btnRemove = rootView.findViewById(R.id.btnRemove);
        this.publishImageButton = rootView.findViewById(R.id.publish_image_button);
        this.adminPanel = rootView.findViewById(R.id.admin_panel);
        this.deleteImageButton = rootView.findViewById(R.id.delete_image_button);
        this.moderationPanel = rootView.findViewById(R.id.moderation_panel);
        this.publishAnonsButton = rootView.findViewById(R.id.publish_anons_button);
        this.adContainer = rootView.findViewById(R.id.ad_container);
    }

    /**
     * Returns the LinearLayout given to the constructor.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflated with a null parent and attachToRoot false, so nothing is attached here. The tree
     * stays detached until a caller places getRoot in a container or window.
     */
    @NonNull
    public static AnonsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.anons_details, null, false);
        return new AnonsDetailsBinding((LinearLayout) root);
    }
}

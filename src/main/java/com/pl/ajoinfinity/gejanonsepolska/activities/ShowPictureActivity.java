/*
 * Full-screen viewer for one ad's picture. onCreate takes the Anons passed under the "anons"
 * extra, wraps it in an AnonsImage for the server image file, and loads it from the Firebase
 * Storage root into the image view. The back button simply finishes the activity. The ad settings
 * reported to BaseActivity come from the adView and adEnabled fields.
 */
package com.pl.ajoinfinity.gejanonsepolska.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import anons.AnonsImage;

import com.google.android.gms.ads.AdView;
import com.google.firebase.storage.FirebaseStorage;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

public final class ShowPictureActivity extends BaseActivity {
    private AdView adView;
    private boolean adEnabled;

    @Override
    public boolean isAdsEnabled() {
        return adEnabled;
    }

    @Override
    public AdView getAdView() {
        return adView;
    }

    private final String screenName = "showPicture";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        // The sender must put a Serializable Anons under "anons"; ImageViewsKt.openFullImage does
        // this.
        Anons anons = (Anons) getIntent().getSerializableExtra("anons");
        FirebaseStorage storage = FirebaseStorage.getInstance();

        AnonsImage anonsImage = new AnonsImage(anons,this, Anons.ImageFileType.SERVER_IMAGE_FILE);
        ImageView imageView = (ImageView) findViewById(R.id.imageView2);
        anonsImage.loadInto(imageView, storage.getReference());

        Button button = (Button) findViewById(R.id.back_button);
        button.setOnClickListener(v -> finish());

    }
}

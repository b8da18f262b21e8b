// Stand-in for Google Mobile Ads' AdView (no ad service here): a plain View, inflatable from XML, that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service here: nothing is loaded. */
    public void loadAd(AdRequest adRequest) {
    }
}

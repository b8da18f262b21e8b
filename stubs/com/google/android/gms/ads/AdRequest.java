// Stand-in for Google Mobile Ads' AdRequest (no ad service here): a plain request with a builder.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

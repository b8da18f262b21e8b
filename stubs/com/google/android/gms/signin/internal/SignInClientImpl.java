// Stand-in for Play services' SignInClientImpl (not served here): the sign-in client (there is no sign-in service here).
package com.google.android.gms.signin.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public class SignInClientImpl implements Api.Client {
    private final Context context;
    private final Looper looper;
    private final boolean requiresSignIn;
    private final ClientSettings settings;
    private final Bundle options;
    private final GoogleApiClient.ConnectionCallbacks callbacks;
    private final GoogleApiClient.OnConnectionFailedListener listener;

    public SignInClientImpl(Context context, Looper looper, boolean requiresSignIn, ClientSettings settings, Bundle options,
            GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        this.context = context;
        this.looper = looper;
        this.requiresSignIn = requiresSignIn;
        this.settings = settings;
        this.options = options;
        this.callbacks = callbacks;
        this.listener = listener;
    }

    /** The client's options made from the settings (the settings carry none here). */
    public static Bundle createBundleFromClientSettings(ClientSettings settings) {
        return new Bundle();
    }
}

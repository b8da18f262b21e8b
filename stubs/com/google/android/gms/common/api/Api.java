// Stand-in for Play services' Api (not served here): an API, its client builder, options, client and key.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

public final class Api {
    private final String name;
    private final AbstractClientBuilder clientBuilder;
    private final ClientKey clientKey;

    public Api(String name, AbstractClientBuilder clientBuilder, ClientKey clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Builds the API's client. */
    public abstract static class AbstractClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientSettings settings, Object options,
                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener);
    }

    /** Options of an API. */
    public interface ApiOptions {
    }

    /** A client of an API. */
    public interface Client {
    }

    /** The key that tells one API's client from another's. */
    public static final class ClientKey {
    }
}

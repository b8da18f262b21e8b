// Stand-in for Play services' ClientSettings (not served here): the client settings handed to a client builder.
package com.google.android.gms.common.internal;

public final class ClientSettings {
}

// Stand-in for Play services' ISignInCallbacks (not served here): the callbacks a sign-in request reports to.
package com.google.android.gms.signin.internal;

public interface ISignInCallbacks {
}

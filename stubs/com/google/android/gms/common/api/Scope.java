// Stand-in for Play services' Scope (not served here): an OAuth scope by its name.
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String scopeUri) {
    }
}

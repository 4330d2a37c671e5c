// Stand-in for Google Play services' Scope (com.google.android.gms.common.api.Scope): only the members the app's
// copies use. Its creator is the app's own copy, app.client.ScopeCreator.
package com.google.android.gms.common.api;

import android.os.Parcelable;

import app.client.ScopeCreator;

public final class Scope {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<Scope> CREATOR = new ScopeCreator();

    public final String scopeUri;

    public Scope(int versionCode, String scopeUri) {
        this.scopeUri = scopeUri;
    }
}

// Stand-in for Google Play services' zax (com.google.android.gms.common.internal.zax, a SignInButtonConfig): only
// the constructor that the app's copy of its creator (parcel.ScopesInfoCreator) calls.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Scope;

public final class zax {
    public final int versionCode;
    public final int buttonSize;
    public final int colorScheme;
    public final Scope[] scopes;

    public zax(int versionCode, int buttonSize, int colorScheme, Scope[] scopes) {
        this.versionCode = versionCode;
        this.buttonSize = buttonSize;
        this.colorScheme = colorScheme;
        this.scopes = scopes;
    }
}

// Stand-in for Google sign-in's GoogleSignInOptionsExtensionParcelable
// (com.google.android.gms.auth.api.signin.internal): only the constructor that the app's copy of its creator
// (app.signin.GoogleSignInOptionsExtensionCreator) calls.
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

public class GoogleSignInOptionsExtensionParcelable {
    public final int versionCode;
    public final int type;
    public final Bundle bundle;

    public GoogleSignInOptionsExtensionParcelable(int versionCode, int type, Bundle bundle) {
        this.versionCode = versionCode;
        this.type = type;
        this.bundle = bundle;
    }
}

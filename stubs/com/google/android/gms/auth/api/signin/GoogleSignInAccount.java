// Stand-in for Google sign-in's GoogleSignInAccount (com.google.android.gms.auth.api.signin), a sign-in service this
// device doesn't have: a plain account built from the JSON that the sign-in store keeps. l(json) is the name the
// app's code calls for "from JSON".
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
    public final JSONObject json;

    private GoogleSignInAccount(JSONObject json) {
        this.json = json;
    }

    public static GoogleSignInAccount l(String json) throws JSONException {
        return new GoogleSignInAccount(new JSONObject(json));
    }
}

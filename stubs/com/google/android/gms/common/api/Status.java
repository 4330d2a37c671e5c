// Stand-in for Google Play services' Status (com.google.android.gms.common.api.Status): the served class's
// constructor is not reachable from the app's copies, so this holds only what they use. Fields b and c are the
// status code and message under the names the app's code reads.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

import com.google.android.gms.common.ConnectionResult;

public final class Status {
    public final int b;
    public final String c;

    public Status(int versionCode, int statusCode, String statusMessage, PendingIntent pendingIntent, ConnectionResult connectionResult) {
        this.b = statusCode;
        this.c = statusMessage;
    }
}

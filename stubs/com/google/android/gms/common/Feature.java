// Stand-in for Google Play services' Feature (com.google.android.gms.common.Feature): the app's copies use it only
// as a type.
package com.google.android.gms.common;

public final class Feature {
}

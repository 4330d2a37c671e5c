// Stand-in for Google Play services' IAccountAccessor (com.google.android.gms.common.internal), under the name the
// app's copy of Api uses. Only a type there.
package com.google.android.gms.common.internal;

public interface b_2 {
}

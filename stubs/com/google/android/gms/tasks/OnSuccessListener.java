// Stand-in for Play services' OnSuccessListener (play-services-tasks is not in the build): what a Task tells when it
// succeeds.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

// Stand-in for Play services' OnFailureListener (com.google.android.gms.tasks, not in the build), as this tree names
// it: what a Task tells when it fails.
package listener;

public interface FailureListener {
    void onFailure(Exception e);
}

package b1;

/** Stand-in for Play services' OnFailureListener (not served). */
public interface c_2 {
    void onFailure(Exception e);
}

package b1;

/** Stand-in for Play services' OnSuccessListener (not served). */
public interface d_2 {
    void onSuccess(Object result);
}

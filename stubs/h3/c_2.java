package h3;

/** Stand-in for ML Kit's FaceDetection (not served): a is getClient(options). */
public final class c_2 {
    private c_2() {
    }

    public static d_2 a(e options) {
        return new d_2(options);
    }
}

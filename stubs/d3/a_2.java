// Stand-in for ML Kit's check whether barcode scanning is bundled in the app (not served): the stand-in scanner runs
// in the app, on zxing, so c() is always true.
package d3;

public final class a_2 {
    private a_2() {
    }

    public static boolean c() {
        return true;
    }
}

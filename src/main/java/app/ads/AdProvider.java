package app.ads;

import android.util.DisplayMetrics;

/**
 * Screen sizes in dp for the ad requests, from the application's display metrics.
 */
public class AdProvider {
    private static DisplayMetrics metrics() {
        return AppContextHolder.getApplication().getResources().getDisplayMetrics();
    }

    public static float screenWidth() {
        return metrics().widthPixels / metrics().density;
    }

    public static float screenHeight() {
        return metrics().heightPixels / metrics().density;
    }

    public static int getScreenWidth() {
        return (int) screenWidth();
    }

    public static int getScreenHeight() {
        return (int) screenHeight();
    }

    public static int pxToDp(int px) {
        return (int) (px / metrics().density + 0.5f);
    }
}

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

    /** Guava's Preconditions message for a position index outside [0, size]. */
    public static String formatIndexMessage(int index, int size, String desc) {
        return index < 0 ? String.format("%s (%s) must not be negative", desc, index)
                : String.format("%s (%s) must not be greater than size (%s)", desc, index, size);
    }
}

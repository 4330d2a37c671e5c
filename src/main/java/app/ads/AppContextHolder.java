/*
 * Supplies the process Application through a lazily created shared holder and caches it after the
 * first successful lookup.
 */
package app.ads;

import android.app.Application;

import java.lang.reflect.InvocationTargetException;

public class AppContextHolder {
    public static AppContextHolder instance;
    public Application application=null;

    public static Application getApplication() {
        if (instance == null) {
            synchronized (AppContextHolder.class) {
                if (instance == null) {
                    instance = new AppContextHolder();
                }
            }
        }
        AppContextHolder holder = instance;
        if (holder.application == null) {
            try {
                // Gets the Application by calling ActivityThread.currentApplication through
                // reflection. On any listed failure the stack trace is printed and the field stays
                // null, so the next call tries again.
                holder.application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return holder.application;
    }
}

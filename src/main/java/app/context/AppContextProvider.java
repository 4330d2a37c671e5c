/*
 * Lazily creates one process-wide AppContextHolder, preferring the application context over the
 * passed one, and returns that same holder on every later call.
 */
package app.context;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppContextProvider {
    public static AppContextProvider instance = new AppContextProvider();
    @Nullable
    public AppContextHolder holder = null;

    @NonNull
    public static AppContextHolder getAppContextHolder( @NonNull Context context) {
        synchronized (instance){
            if(instance.holder == null){
                // The passed context itself is used only when getApplicationContext returns null.
                context = context.getApplicationContext()!=null ?  context.getApplicationContext() : context;
                instance.holder = new AppContextHolder(context);
            }
            return instance.holder;
        }

    }


}

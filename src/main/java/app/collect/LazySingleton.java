/*
 * Holds one lazily created LazySingleton. getInstance runs under the class lock, so two first
 * calls through it cannot each create an instance.
 */
package app.collect;

import androidx.annotation.Nullable;

public final class LazySingleton 
{
    @Nullable
    public static LazySingleton instance;

    public static synchronized LazySingleton getInstance() {
        if (LazySingleton.instance == null) {
            LazySingleton.instance = new LazySingleton();
        }
        return LazySingleton.instance;
    }
}

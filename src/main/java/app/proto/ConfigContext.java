/*
 * Abstract provider of an Android Context and a SettingsModel, both supplied by subclasses.
 */
package app.proto;

import android.content.Context;

public abstract class ConfigContext {
    public abstract Context getContext();

    public abstract SettingsModel getSettings();
}

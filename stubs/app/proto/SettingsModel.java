package app.proto;

/** Stands for an ML Kit options value (not served); ConfigContext only names its type. */
public final class SettingsModel {
}

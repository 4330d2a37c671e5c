/*
 * Immutable snapshot of a SettingsBuilder: the constructor copies its five fields once, so later
 * changes to the builder do not alter it, and any field may be null.
 */
package app.collect;

public final class Settings2 {
    public final Long durationMillis;
    public final PlatformType platform;
    public final Boolean crashed;
    public final Boolean foreground;
    public final Boolean background;

    public Settings2(final SettingsBuilder settingsBuilder) {
        this.durationMillis = settingsBuilder.durationMillis;
        this.platform = settingsBuilder.platform;
        this.crashed = settingsBuilder.crashed;
        this.foreground = settingsBuilder.foreground;
        this.background = settingsBuilder.background;
    }
}

/*
 * Mutable holder whose fields are copied into a Settings2; unset fields stay null.
 */
package app.collect;

public final class SettingsBuilder {
    public Long durationMillis;
    public PlatformType platform;
    public Boolean crashed;
    public Boolean foreground;
    public Boolean background;
}

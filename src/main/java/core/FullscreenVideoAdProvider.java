package core;

/**
 * Shared holder of the full-screen video adapter factory.
 */
public class FullscreenVideoAdProvider {
    public static volatile FullscreenVideoAdProvider instance;
    public final Object factory = new FullscreenVideoAdFactory();
}

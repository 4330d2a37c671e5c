package core;

/**
 * Shared holder of the interstitial adapter factory.
 */
public class InterstitialAdProvider {
    public static volatile InterstitialAdProvider instance;
    public final Object factory = new InterstitialAdFactory();
}

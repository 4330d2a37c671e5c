package core;

/**
 * Factory of the interstitial adapters. InterstitialAD picks and builds the adapter itself.
 */
public class InterstitialAdFactory {
}

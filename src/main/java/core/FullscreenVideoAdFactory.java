package core;

/**
 * Factory of the full-screen video adapters. FullscreenVideoAD picks and builds the adapter itself.
 */
public class FullscreenVideoAdFactory {
}

// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which is not served here:
// a loaded feed ad (this stand-in never delivers one; the app only names the type).
package com.kwad.sdk.api;

public interface KsFeedAd {
}

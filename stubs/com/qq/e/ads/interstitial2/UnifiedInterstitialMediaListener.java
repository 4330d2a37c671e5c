// Stand-in for the Tencent GDT / Youlianghui ad SDK (com.qq.e), which is not served here:
// the interstitial's video-playback listener (no video is ever played, so nothing is called on it).
package com.qq.e.ads.interstitial2;

public interface UnifiedInterstitialMediaListener {
}

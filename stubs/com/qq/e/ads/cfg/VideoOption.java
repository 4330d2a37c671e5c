// Stand-in for the Tencent GDT / Youlianghui ad SDK (com.qq.e), which is not served here:
// the video play option builder; the options are not used.
package com.qq.e.ads.cfg;

public final class VideoOption {
    public static final class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}

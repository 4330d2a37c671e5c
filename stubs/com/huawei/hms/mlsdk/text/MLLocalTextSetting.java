package com.huawei.hms.mlsdk.text;

/** Stand-in for the HMS ML Kit on-device text settings. */
public class MLLocalTextSetting {
    public final int ocrMode;
    public final String language;

    MLLocalTextSetting(int ocrMode, String language) {
        this.ocrMode = ocrMode;
        this.language = language;
    }

    public static class Factory {
        private int ocrMode;
        private String language;

        public Factory setOCRMode(int ocrMode) {
            this.ocrMode = ocrMode;
            return this;
        }

        public Factory setLanguage(String language) {
            this.language = language;
            return this;
        }

        public MLLocalTextSetting create() {
            return new MLLocalTextSetting(ocrMode, language);
        }
    }
}

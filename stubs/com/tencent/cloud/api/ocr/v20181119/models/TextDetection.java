package com.tencent.cloud.api.ocr.v20181119.models;

/**
 * Stand-in for the Tencent Cloud OCR SDK's TextDetection (not served): one detected line of text.
 */
public class TextDetection {
    public String detectedText;

    public String getDetectedText() {
        return detectedText;
    }

    public void setDetectedText(String detectedText) {
        this.detectedText = detectedText;
    }
}

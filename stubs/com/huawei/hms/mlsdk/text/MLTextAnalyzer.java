package com.huawei.hms.mlsdk.text;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import frame.FrameImage;
import recognition.RecognizerFactory;
import text.TextResult;

/**
 * Stand-in for the HMS ML Kit text analyzer. HMS Core and its text model are not on this device:
 * the analysis hands on to the on-device OCR's engine (Tesseract, recognition.RecognizerFactory)
 * and the task is finished with its text or its failure.
 */
public class MLTextAnalyzer {
    public Task<MLText> asyncAnalyseFrame(MLFrame frame) {
        try {
            TextResult result = new RecognizerFactory.Engine().recognize(FrameImage.fromBitmap(frame.bitmap, 0));
            return new Task<>(new MLText(result.text, result.textBlocks), null);
        } catch (Exception e) {
            return new Task<>(null, e);
        }
    }

    public void close() {
    }
}

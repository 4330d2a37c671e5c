package com.huawei.hms.mlsdk.text;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

/**
 * Stand-in for the HMS ML Kit text analyzer. HMS Core and its text model are not on this device,
 * so every analysis fails plainly with "not available".
 */
public class MLTextAnalyzer {
    public Task<MLText> asyncAnalyseFrame(MLFrame frame) {
        return new Task<>(null, new UnsupportedOperationException("HMS ML Kit text recognition is not available"));
    }

    public void close() {
    }
}

// Stand-in for ML Kit vision-kit's PipelineException (not served): a status code and message; the message of its root
// cause, if any, as VkpTextDetector reads it.
package com.google.android.libraries.vision.visionkit.pipeline.alt;

import com.google.common.base.Optional;

public class PipelineException extends Exception {
    public final int statusCode;

    public PipelineException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public Optional<String> getRootCauseMessage() {
        Throwable root = this;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return Optional.fromNullable(root.getMessage());
    }
}

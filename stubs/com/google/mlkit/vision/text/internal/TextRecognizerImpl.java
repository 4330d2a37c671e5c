// Stand-in for ML Kit's TextRecognizerImpl (not served): runs the recognition engine on its executor and completes the
// task with the text or the engine's failure (Tesseract, see recognition.RecognizerFactory).
package com.google.mlkit.vision.text.internal;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import frame.FrameImage;
import logging.LibraryLogger;
import options.RecognizerOptions;
import recognition.RecognizerFactory;
import text.TextResult;
import textrec.TextRecognizer;

public class TextRecognizerImpl implements TextRecognizer {
    private final RecognizerFactory.Engine engine;
    private final Executor executor;
    private final LibraryLogger logger;

    public TextRecognizerImpl(RecognizerFactory.Engine engine, Executor executor, LibraryLogger logger,
                              RecognizerOptions options) {
        this.engine = engine;
        this.executor = executor;
        this.logger = logger;
    }

    @Override
    public Task<TextResult> process(FrameImage image) {
        Task<TextResult> task = new Task<>();
        executor.execute(() -> {
            try {
                task.setResult(engine.recognize(image));
            } catch (Exception e) {
                logger.log("recognition failed: " + e.getMessage());
                task.setException(e);
            }
        });
        return task;
    }
}

/*
 * Runs on-device text recognition and, for each successful result, logs the whole block, line and
 * element hierarchy before passing the result on. The constructor takes a RecognizerFactory from
 * the shared component registry and builds a TextRecognizerImpl from the factory's task provider
 * and executor selector, a library logger and the given options. onSuccess and onFailure both
 * forward to the listener handed to the constructor, but only when it is not null. The verbose
 * output includes each element's text, bounding box and corner points.
 */
package ocr;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.mlkit.vision.text.internal.TextRecognizerImpl;

import java.util.List;

import logging.LibraryLogger;

import mlkit.ComponentRegistry;

import recognition.RecognizerFactory;

import options.RecognizerOptions;

import tasks.ResultCallback;

import text.TextResult;

import textrec.TextRecognizer;

import vision.VisionProcessorBase;

/** Processor for the text detector. */
public class TextRecognitionProcessor extends VisionProcessorBase<TextResult> {

    private static final String TAG = "TextRecProcessor";

    public final TextRecognizer textRecognizer;

    /** The options' executor picks where recognition runs; null takes ML Kit's own. */
    public TextRecognitionProcessor(Context context, ResultCallback<TextResult> listener, RecognizerOptions options) {
        super(context, listener);
        // The factory must already be registered in ComponentRegistry before this processor is
        // built.
        RecognizerFactory factory = ComponentRegistry.getInstance().get(RecognizerFactory.class);
        // The task provider is keyed by the same options object that is passed to the recognizer.
        textRecognizer = new TextRecognizerImpl(factory.taskProvider.get(options),
                factory.executorSelector.getExecutor(options.executor),
                LibraryLogger.get("text-recognition-chinese"), options);
    }

    @Override
    public void onSuccess(@NonNull TextResult text){
        Log.d(TAG, "On-device Text detection successful");
        // A null result skips all logging but is still forwarded to the listener below.
        if (text != null) {
            Log.v("LogTagForTest", "Detected text has : " + text.getTextBlocks().size() + " blocks");
            for (int i = 0; i < text.getTextBlocks().size(); ++i) {
                final TextResult.TextBlock block = text.getTextBlocks().get(i);
                List<TextResult.TextLine> lines;
                // The block's lines are read under its lock.
                synchronized (block) {
                    // Only the list reference is taken under the lock; the list is then iterated
                    // outside it.
                    lines = block.lines;
                }
                Log.v(
                        "LogTagForTest",
                        String.format("Detected text block %d has %d lines", i, lines.size()));
                for (int j = 0; j < lines.size(); ++j) {
                    final TextResult.TextLine line = lines.get(j);
                    List<TextResult.TextElement> elements;
                    // The line's elements are read under its lock.
                    synchronized (line) {
                        elements = line.elements;
                    }
                    Log.v(
                            "LogTagForTest",
                            String.format("Detected text line %d has %d elements", j, elements.size()));
                    for (int k = 0; k < elements.size(); ++k) {
                        final TextResult.TextElement element = elements.get(k);
                        Log.v(
                                "LogTagForTest",
                                String.format("Detected text element %d says: %s", k, element.getText()));
                        Log.v(
                                "LogTagForTest",
                                String.format(
                                        "Detected text element %d has a bounding box: %s",
                                        k, element.boundingBox.flattenToString()));
                        // The actual corner count is logged next to the expected four, so a
                        // mismatch shows up in the log.
                        Log.v(
                                "LogTagForTest",
                                String.format(
                                        "Expected corner point size is 4, get %d", element.cornerPoints.length));
                        for (Point point : element.cornerPoints) {
                            Log.v(
                                    "LogTagForTest",
                                    String.format(
                                            "Corner point for element %d is located at: x - %d, y = %d",
                                            k, point.x, point.y));
                        }
                    }
                }
            }
        }
        // Without a listener, a result is only logged and then dropped.
        if (listener != null) {
            listener.onSuccess(text);
        }
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // The exception is appended via its string form, so only its message is logged, not its
        // stack trace.
        Log.w(TAG, "Text detection failed." + e);
        if (listener != null) {
            listener.onFailure(e);
        }
    }
}

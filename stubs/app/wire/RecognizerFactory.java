package app.wire;

/**
 * Stands for the base of ML Kit's bundled text recognizer creator (not served): a recognizer for the context wrapped
 * in the given wrapper, as vision.text.TextRecognizerFactory makes it.
 */
public abstract class RecognizerFactory {
    public abstract TextRecognizer create(wrapper.ObjectWrapper wrapper);
}

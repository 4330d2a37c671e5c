package app.wire;

/** Stands for the base of ML Kit's bundled text recognizer (not served), as vision.text.TextRecognizerImpl2 extends it. */
public abstract class RecognizerBase implements TextRecognizer {
}

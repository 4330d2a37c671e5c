package app.wire;

/** Stands for ML Kit's bundled text recognizer binder interface (not served); only a type here. */
public interface TextRecognizer {
}

package vision.text;

/**
 * Selects which OCR config label and model directory a pipeline spec is built from.
 */
public abstract class RecognizerOptions {

  /**
   * Returns the config label.
   */
  public abstract String getConfigLabel();

  /**
   * Returns the model directory.
   */
  public abstract String getModelDir();
}

/*
 * Immutable value holding a config label and a model directory, with equality, hashing and text
 * form built from both fields.
 */
package vision.text;

public final class DefaultRecognizerOptions extends RecognizerOptions {
  public final String configLabel;
  public final String modelDir;

  public DefaultRecognizerOptions(String configLabel, String modelDir) {
    this.configLabel = configLabel;
    this.modelDir = modelDir;
  }

  @Override
  public final String getConfigLabel() {
    return this.configLabel;
  }

  @Override
  public final String getModelDir() {
    return this.modelDir;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any RecognizerOptions subtype and compares through its getters; both fields here
    // must be non-null, or this throws.
    if (o instanceof RecognizerOptions) {
      RecognizerOptions that = (RecognizerOptions) o;
      return (this.configLabel.equals(that.getConfigLabel()))
          && (this.modelDir.equals(that.getModelDir()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h = 1;
    // Each field is folded in by multiply-then-XOR starting from 1, so swapping the two strings
    // changes the hash.
    h *= 1000003;
    h ^= this.configLabel.hashCode();
    h *= 1000003;
    h ^= this.modelDir.hashCode();
    return h;
  }

  @Override
  public final String toString() {
    return "VkpTextRecognizerOptions{"
        + "configLabel=" + configLabel + ", "
        + "modelDir=" + modelDir
        + "}";
  }
}

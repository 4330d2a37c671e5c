package vision.text;

import app.ads.AdProvider;

/**
 * Holds a shared AdProvider instance.
 */
public final class ModelFactoryHolder {

  /**
   * Created once at class load and shared by every caller.
   */
  public static final AdProvider factory = new AdProvider();
}

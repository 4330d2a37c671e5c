/*
 * Defines a builder whose two constructors both hand the base class the instance returned by
 * DefaultBuilderBase.getSharedInstance().
 */
package app.wire;

import app.ads.BuilderArgument;

public final class DefaultBuilder extends BaseBuilder implements MessageFactory {
  public DefaultBuilder() {
    super(DefaultBuilderBase.getSharedInstance());
  }

  public DefaultBuilder(BuilderArgument arg) {
    super(DefaultBuilderBase.getSharedInstance());
  }
}

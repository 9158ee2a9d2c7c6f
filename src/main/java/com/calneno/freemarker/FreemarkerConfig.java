package com.calneno.freemarker;

import freemarker.template.Configuration;

/**
 * Version of Configuration that uses the FixedSimpleHash so that we get
 * null values instead of ClassCastException (which Freemarker does not do).
 *
 */
public class FreemarkerConfig extends Configuration {
  /**
   * When delegateMaps is true, every Map is wrapped in a DelegatedHash, so template writes reach
   * the original map.
   */
  public FreemarkerConfig(final boolean delegateMaps) {
    super();
    this.setObjectWrapper(new SapphireDefaultObjectWrapper(delegateMaps));
  }
  
  public FreemarkerConfig() {
    this(false);
  }
}

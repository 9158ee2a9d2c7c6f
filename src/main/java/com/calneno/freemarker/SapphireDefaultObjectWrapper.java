/*
 * Chooses the template model for each map handed to FreeMarker and leaves every other object to
 * DefaultObjectWrapper, which supplies the standard models.
 */
package com.calneno.freemarker;

import com.calneno.collections.map.AbstractCaseInsensitiveMapDecorator;

import freemarker.template.DefaultObjectWrapper;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.util.Map;

public class SapphireDefaultObjectWrapper extends DefaultObjectWrapper {
  private final boolean delegateMaps;

  public SapphireDefaultObjectWrapper() {
    this(false);
  }
  
  public SapphireDefaultObjectWrapper(final boolean delegateMaps) {
    super();
    this.delegateMaps  = delegateMaps;
  }
  
  public TemplateModel wrap(Object obj) throws TemplateModelException {
    // Branch order matters: with delegateMaps set, every Map, case-insensitive ones included,
    // becomes a write-through DelegatedHash. Otherwise case-insensitive decorators get a
    // case-insensitive copy, and other maps get a FixedSimpleHash.
    if (delegateMaps && obj instanceof Map) {
      return new DelegatedHash((Map)obj, this);
    } else if (obj instanceof AbstractCaseInsensitiveMapDecorator) {
      return new CaseInsensitiveSimpleHash((Map)obj, this);
    }
    else if (obj instanceof Map) {
      return new FixedSimpleHash((Map)obj, this);
    }
    
    return super.wrap(obj);
  }
}

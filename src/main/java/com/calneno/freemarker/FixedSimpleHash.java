/*
 * Makes FreeMarker hash lookups report an unusable key as missing instead of failing. get defers
 * to SimpleHash and turns any ClassCastException raised during the lookup into null, which
 * templates treat as an undefined value.
 */
package com.calneno.freemarker;

import freemarker.template.ObjectWrapper;
import freemarker.template.SimpleHash;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.util.Map;

/**
 * Overrides {@link SimpleHash#get(String)} to return null instead of
 * throwing a ClassCastException.
 */
public class FixedSimpleHash extends SimpleHash {
  public FixedSimpleHash() {
    super();
  }
  
  public FixedSimpleHash(Map<?, ?> map) {
    super(map);
  }
  
  public FixedSimpleHash(Map<?, ?> map, ObjectWrapper wrapper) {
    super(map, wrapper);
  }
  
  public FixedSimpleHash(ObjectWrapper wrapper) {
    super(wrapper);
  }
  
  @Override
  public TemplateModel get(String key) throws TemplateModelException {
    try {
      return super.get(key);
    } catch (ClassCastException e) {
      return null;
    }
  }
}

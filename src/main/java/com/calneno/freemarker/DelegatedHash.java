/*
 * Exposes a live Java map to FreeMarker templates. Reads look up the map directly and wrap each
 * value on the way out. Writes unwrap template models back to plain objects before storing them,
 * so templates and Java code share one map. copyMap returns its argument unchanged, so SimpleHash
 * keeps no separate copy.
 */
package com.calneno.freemarker;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.ObjectWrapper;
import freemarker.template.SimpleHash;
import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateHashModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.io.Serializable;
import java.util.Map;

/**
 * A hash that delegates to a given map.  Changes to the map are written
 * through.
 */
public class DelegatedHash extends SimpleHash
                           implements TemplateHashModelEx, Serializable {
  private final Map map;
  
  public DelegatedHash(Map map) {
    this(map, null);
  }

  public DelegatedHash(Map map, ObjectWrapper wrapper) {
    super(map, wrapper);
    this.map = map;
  }

  public TemplateModel get(String key) throws TemplateModelException {
    Object result = map.get(key);

    // On a miss, a one-character key is retried as a Character, e.g. get("a") on a map holding 'a'
    // -> 1 finds 1. A map that rejects Character keys with ClassCastException leaves the result
    // null, and that null is wrapped below rather than returned.
    if (result == null) {
      if (key.length() == 1) {
        Character charKey = new Character(key.charAt(0));
        try {
          result = map.get(charKey);
          if (result == null
              && (!map.containsKey(key) && !map.containsKey(charKey))) {
            return null;
          }
        } catch (ClassCastException e) {
          result = null;
        }
      } else if (!map.containsKey(key)) {
        return null;
      }
    }

    // Stored template models are returned as they are. Anything else, including a null stored
    // under a key that is present, goes through the object wrapper.
    if (result instanceof TemplateModel) {
      return (TemplateModel) result;
    } else {
      return wrap(result);
    }
  }
  
  public void put(String key, Object obj) {
    // Template models are converted back with the default BeansWrapper so that the map holds plain
    // Java objects. put declares no checked exception, so an unwrap failure becomes a
    // RuntimeException.
    if (obj != null && obj instanceof TemplateModel) {
      BeansWrapper bw = BeansWrapper.getDefaultInstance();
      try {
        obj = bw.unwrap((TemplateModel) obj);
      } catch (TemplateModelException tme) {
        throw new RuntimeException("Cannot unwrap new object value to write back to delegate", tme);
      }
    }
    map.put(key, obj);
  }
   
  /**
   * Convenience method for wrapping atomic boolean values
   */
  public void put(String key, boolean b) {
    // The boolean model constants are unwrapped by put to Boolean before they reach the map.
    put(key, b ? TemplateBooleanModel.TRUE : TemplateBooleanModel.FALSE);
  }
  
  protected Map copyMap(Map map) {
    return map;
  }
  
  /**
   * Returns the underlying data.
   */
  public Map toMap() throws TemplateModelException {
    return this.map;
  }
}

/*
 * Lets FreeMarker templates look up map keys regardless of case. The map is copied through the
 * copyMap hook into a case-insensitive map, and lookups then use the inherited get, which returns
 * null instead of throwing ClassCastException.
 */
package com.calneno.freemarker;

import com.calneno.collections.map.CaseInsensitiveHashMap;
import com.calneno.collections.map.CaseInsensitiveTreeMap;

import freemarker.template.ObjectWrapper;

import java.util.Map;
import java.util.SortedMap;

/**
 * A case-insensitive version of {@link SimpleHash}
 *
 * @see DefaultObjectWrapper
 */
public class CaseInsensitiveSimpleHash extends FixedSimpleHash {
  public CaseInsensitiveSimpleHash() {
    super();
  }
  
  public CaseInsensitiveSimpleHash(Map<?, ?> map) {
    super(map);
  }
  
  public CaseInsensitiveSimpleHash(Map<?, ?> map, ObjectWrapper wrapper) {
    super(map, wrapper);
  }
  
  public CaseInsensitiveSimpleHash(ObjectWrapper wrapper) {
    super(wrapper);
  }

  protected Map copyMap(Map map) {
    // Keeps the source's ordering: a SortedMap is copied into the tree-based case-insensitive map,
    // and any other map into the hash-based one.
    Map copy = (map instanceof SortedMap ? new CaseInsensitiveTreeMap() : new CaseInsensitiveHashMap());
    copy.putAll(map);
    return copy;
  }
}

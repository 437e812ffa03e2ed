/*
 * Holds string attributes in a concurrent map. Values are stored as strings, and null or empty
 * values are dropped. finish() freezes the map and toJson() exports it. Public writes go through
 * put, then setAttribute, then putIfValid. Subclasses may write through putAttribute, which skips
 * the key check.
 */
package com.yahoo.analytics.event;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class AttributeMap {
  protected Map<String, String> attributes = new ConcurrentHashMap<String, String>();

  public final void setAttribute(String key, Object value) {
    // The key "outcm" is silently ignored on public writes, but putAttribute can still store it.
    if ("outcm".equals(key)) {
      return;
    }
    putIfValid(key, value);
  }

  protected final void putAttribute(String key,  Object value) {
    if (key == null || value == null) {
      return;
    } else if (!value.toString().equals("")) {
      attributes.put(key, value.toString());
    }
  }

  protected final String getAttribute(String key) {
    return attributes.get(key);
  }

  protected final void removeAttribute(String key) {
    attributes.remove(key);
  }

  private void putIfValid(String key, Object value) {
    if (!StringUtils.isValidKey(key)) {
      return;
    } else if (value == null) {
      return;
    } else if (!value.toString().equals("")) {
      attributes.put(key, value.toString());
    }
  }

  public final void put(String key, Object value) {
    setAttribute(key, value);
  }

  /**
   * Ends building: the attributes can only be read afterwards.
   */
  public final void finish() {
    // After this, any write that reaches the map throws UnsupportedOperationException.
    attributes = Collections.unmodifiableMap(attributes);
  }

  public final JSONObject toJson() {
    return new JSONObject(attributes);
  }
}

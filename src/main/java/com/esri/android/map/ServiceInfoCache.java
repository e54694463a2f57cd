/*
 * Keeps at most five entries, in insertion order, and drops the oldest one as soon as a put makes
 * the size six.
 */
package com.esri.android.map;

import com.esri.core.internal.c.h;

import java.util.LinkedHashMap;
import java.util.Map;

final class ServiceInfoCache extends LinkedHashMap<String, h> {
  private static final int maxEntries = 5;
  private static final long serialVersionUID = 1L;

  @Override
  protected final boolean removeEldestEntry(
      Map.Entry<String, h> eldest) {
    return size() > maxEntries;
  }
}

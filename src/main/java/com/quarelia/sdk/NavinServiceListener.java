/*
 * Combines location and POI callbacks with sensitivity, toggle, status, count, level and event
 * updates.
 */
package com.quarelia.sdk;

import com.quarelia.sdk.poi.PoiObserver;

public interface NavinServiceListener extends NavinLocationListener, PoiObserver {
  void onSensitivityChanged(float value);
  
  void onStateToggled(boolean enabled);
  
  void onStatusChanged(int status);
  
  void onCountChanged(int count);
  
  void onLevelChanged(int level);
  
  void onEvent(int code, String message);
}

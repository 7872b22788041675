/*
 * Called each time the location state tracker stores a state update.
 */
package com.quarelia.sdk;

public interface StateChangeListener {
  void onStateChanged();
}

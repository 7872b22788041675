/*
 * Receives the count each time a throttled notifier reports.
 */
package com.quarelia.sdk;

interface NotifierCallback {
  void onCountChanged(int count);
}

/*
 * Holds the count, time and callback that NotifierTask checks and resets under the class-wide
 * LOCK. The Handler is bound to the looper of the constructing thread, and notifyCallback does
 * nothing without a callback.
 */
package com.quarelia.sdk;

import android.os.Handler;

final class ThrottledNotifier {
  static final Object LOCK = new Object();
  
  private NotifierCallback callback;
  
  int count;
  
  Handler handler;
  
  long lastTime;
  
  Runnable notifierTask = new NotifierTask(this);
  
  ThrottledNotifier(NotifierCallback callback) {
    this.callback = callback;
    this.handler = new Handler();
    this.count = 0;
    this.lastTime = System.currentTimeMillis();
  }
  
  final void notifyCallback() {
    if (this.callback != null)
      this.callback.onCountChanged(this.count); 
  }
}

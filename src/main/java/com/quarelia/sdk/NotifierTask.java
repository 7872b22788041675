/*
 * Under the shared LOCK, resets the notifier's count to 0 only when it is 1 and at least 3000 ms
 * have passed since lastTime. The callback is then called outside the lock; otherwise nothing is
 * reported.
 */
package com.quarelia.sdk;

final class NotifierTask implements Runnable {
  final ThrottledNotifier notifier;
  
  NotifierTask(ThrottledNotifier notifier) { this.notifier = notifier; }
  
  public final void run() {
    synchronized (ThrottledNotifier.LOCK) {
      if (this.notifier.count == 1 && this.notifier.lastTime + 3000L <= System.currentTimeMillis()) {
        this.notifier.count = 0;
      } else {
        return;
      } 
    } 
    this.notifier.notifyCallback();
  }
}

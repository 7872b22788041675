package com.quarelia.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Message;
import android.os.Messenger;

/**
 * Client side of the messenger link to the location service. Replies arrive through
 * incomingMessenger and go to the listener. The service is bound only once the SDK has reported
 * status 0 or 3, so its onCreate finds the SDK's managers built.
 */
public final class NavinServiceClient implements LevelListener {
  public final Messenger incomingMessenger = new Messenger(new ClientMessageHandler(this));
  
  public boolean isBound;
  
  Messenger serviceMessenger = null;
  
  private ServiceConnection connection = new ServiceConnectionListener(this);
  
  private Context context;
  
  NavinServiceListener listener;
  
  public NavinServiceClient(Context context, NavinServiceListener listener) {
    this.listener = listener;
    // Keeps only the application context, so the binding holds no reference to a shorter-lived
    // caller.
    this.context = context.getApplicationContext();
  }
  
  private void bindToService() {
    synchronized (this.incomingMessenger) {
      // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running.
      this.context.bindService(new Intent(this.context, NavinLocationService.class), this.connection, 1);
      this.isBound = true;
      return;
    } 
  }
  
  public final void doUnbindService() {
    // Outside the lock: the SDK notifies its listeners under its own lock, and binding takes this one.
    SdkInstance.removeListener(this);
    synchronized (this.incomingMessenger) {
      try {
        this.context.unbindService(this.connection);
      } catch (IllegalArgumentException illegalArgumentException) {}
      this.isBound = false;
      return;
    } 
  }
  
  public final void sendMessage(int what, Object obj) {
    try {
      Message message = Message.obtain(null, what);
      message.obj = obj;
      // Before the connection exists the message is dropped silently. Send failures are ignored as
      // well.
      if (this.serviceMessenger != null)
        this.serviceMessenger.send(message);
      return;
    } catch (Exception exception) {
      return;
    } 
  }
  
  public final void sendValue(int value) {
    try {
      // Code 8195 is handled by the service as a floor change taken from arg1.
      Message message = Message.obtain(null, 8195);
      message.arg1 = value;
      if (this.serviceMessenger != null)
        this.serviceMessenger.send(message);
      return;
    } catch (Exception exception) {
      return;
    } 
  }
  
  public final void start() {
    // Unbinding first keeps repeated start() calls from stacking bindings.
    doUnbindService();
    // Until the SDK's managers exist (status 0 or 3), binding waits for that status.
    if (SdkInstance.getGraph() != null) {
      bindToService();
    } else {
      SdkInstance.addListener(this);
    }
  }

  public final void onLevelChanged(int status) {
    if (status == 0 || status == 3)
      bindToService();
  }
}

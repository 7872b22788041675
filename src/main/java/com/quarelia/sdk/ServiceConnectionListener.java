/*
 * On connection, wraps the service binder in a Messenger stored on the client and sends code 0
 * with the client's incoming messenger as replyTo, so the service can answer. On disconnection the
 * stored messenger is cleared, and the client's sends then do nothing.
 */
package com.quarelia.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

final class ServiceConnectionListener implements ServiceConnection {
  final NavinServiceClient serviceClient;
  
  ServiceConnectionListener(NavinServiceClient svc) { this.serviceClient = svc; }
  
  public final void onServiceConnected(ComponentName name, IBinder service) {
    serviceClient.serviceMessenger = new Messenger(service);
    try {
      Message msg = Message.obtain((Handler)null, 0);
      msg.replyTo = serviceClient.incomingMessenger;
      serviceClient.serviceMessenger.send(msg);
    } catch (RemoteException ex) {
      return;
    } 
  }
  
  public final void onServiceDisconnected(ComponentName name) { serviceClient.serviceMessenger = null; }
}

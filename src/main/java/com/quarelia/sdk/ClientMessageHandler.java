/*
 * Runs on the client side and turns each message from the location service into a call on the
 * client's listener. The callback is chosen by message code, and its value is read from arg1 or
 * obj. Code 1 unbinds the client instead, and unknown codes are dropped.
 */
package com.quarelia.sdk;

import android.os.Handler;
import android.os.Message;

import com.quarelia.sdk.poi.POI;

final class ClientMessageHandler extends Handler {
  final NavinServiceClient serviceClient;
  
  ClientMessageHandler(NavinServiceClient svc) { this.serviceClient = svc; }
  
  public final void handleMessage(Message msg) {
    // With no listener every message is ignored, code 1 included, so an unbind request is lost
    // too.
    if (serviceClient.listener == null)
      return; 
    switch (msg.what) {
      default:
        return;
      case 10:
        serviceClient.listener.onPoi((POI)msg.obj);
        return;
      case 9:
        serviceClient.listener.onEvent(msg.arg1, (String) msg.obj);
        return;
      case 8:
        serviceClient.listener.onLevelChanged(msg.arg1);
        return;
      case 7:
        serviceClient.listener.onCountChanged(msg.arg1);
        return;
      case 6:
        serviceClient.listener.onStateToggled((Boolean) msg.obj);
        return;
      case 4:
        serviceClient.listener.onStatusChanged((Integer) msg.obj);
        return;
      case 3:
        serviceClient.listener.onSensitivityChanged((Float)msg.obj);
        return;
      case 2:
        serviceClient.listener.onLocation((NavinLocation) msg.obj);
        return;
      case 1:
        serviceClient.doUnbindService();
        return;
      // Code 0 leaves the switch and reaches the indoor call below, with arg1 as its second
      // argument.
      case 0:
        break;
    } 
    serviceClient.listener.onLocationIndoor((NavinLocation) msg.obj, msg.arg1);
  }
}

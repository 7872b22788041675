package com.quarelia.sdk.contracts;

import android.content.Context;

/**
 * Base for a sensor that reports scan batches through listener.
 */
public abstract class SensorBase
{
  protected final Context context;
  public final EventListener listener;

  public SensorBase(Context context, EventListener paramEventListener)
  {
    this.context = context;
    this.listener = paramEventListener;
  }

  public abstract boolean canStart(); 

  public abstract void startSensor();
  
  public abstract void stopSensor();
  
  public abstract void refresh();
  
  public abstract boolean isEnabled();
}

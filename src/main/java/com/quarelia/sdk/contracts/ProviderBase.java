package com.quarelia.sdk.contracts;

import android.content.Context;

/**
 * Base for a location provider that reports through listener.
 */
public abstract class ProviderBase
{
  protected final Context context;
  protected final LocationProviderListener listener;

  public ProviderBase(Context context, LocationProviderListener paramValueListener)
  {
    this.context = context;
    this.listener = paramValueListener;
  }

  public abstract void start();

  public abstract void stop();
}

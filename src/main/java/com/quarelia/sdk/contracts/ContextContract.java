package com.quarelia.sdk.contracts;

import android.content.Context;

/**
 * Base for a scanner that reports raw scans to listener.
 */
public abstract class ContextContract
{
  protected final Context context;
  protected final ResultListener listener;

  public ContextContract(Context context, ResultListener listener)
  {
    this.context = context;
    this.listener = listener;
  }

  public abstract void start();

  public abstract void stop();
}

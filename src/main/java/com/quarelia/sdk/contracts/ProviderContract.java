package com.quarelia.sdk.contracts;

/**
 * Source of numeric values, reported through callback.
 */
public abstract class ProviderContract
{
  protected final ValueListener callback;

  public ProviderContract(ValueListener callback)
  {
    this.callback = callback;
  }

  public abstract boolean isAvailable();

  public abstract void start();

  public abstract void stop();
}

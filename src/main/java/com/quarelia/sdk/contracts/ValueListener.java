package com.quarelia.sdk.contracts;

/**
 * Receives one numeric reading per call.
 */
public abstract interface ValueListener
{
  public abstract void onValue(double value);
}

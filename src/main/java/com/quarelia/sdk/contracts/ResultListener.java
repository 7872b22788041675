package com.quarelia.sdk.contracts;

import com.quarelia.sdk.beacon.RawScan;

/**
 * Receives each raw scan result.
 */
public abstract interface ResultListener
{
  public abstract void onResult(RawScan scan);
}

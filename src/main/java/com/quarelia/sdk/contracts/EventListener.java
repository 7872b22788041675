package com.quarelia.sdk.contracts;

import com.quarelia.sdk.wifi.ScanBatch;

/**
 * Receives each batch of scan results.
 */
public abstract interface EventListener
{
  public abstract void onScanResult(ScanBatch scaBatch);
}

/*
 * Callback that receives each scan batch the throttler accepts, delivered through its handler.
 */
package com.quarelia.sdk;

import com.quarelia.sdk.wifi.ScanBatch;

public interface ScanListener {
    void onScan(ScanBatch batch);
}

/*
 * Receives the result strings of a BSSID check; CheckBssid calls it after a response with state 0.
 */
package com.quarelia.sdk.wifi;

public interface BssidCallback {
    void onResult(String[] results);
}

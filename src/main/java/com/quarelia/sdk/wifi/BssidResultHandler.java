/*
 * Callback that CheckBssid invokes with server results; for each result it cuts off everything
 * from the "____" separator on and passes the remainder, with a null second argument, to
 * GraphManager.getGraphById.
 */
package com.quarelia.sdk.wifi;

import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.graph.GraphManager;

final class BssidResultHandler implements BssidCallback {
    /**
     * The collector that created this handler; onResult does not read it.
     */
    final BssidCollector tracker;

    BssidResultHandler(BssidCollector wifiCollector) {
        this.tracker = wifiCollector;
    }

    @Override
    public final void onResult(String[] ids) {
        GraphManager graphManager = SdkInstance.getGraph();
        for (String bssid : ids) {
            // Strip everything from the "____" separator on
            bssid = bssid.replaceAll("____.*", "");
            // e.g. "abc____x" becomes "abc"; an id without the separator is passed unchanged.
            graphManager.getGraphById(bssid, null);
        }
    }
}

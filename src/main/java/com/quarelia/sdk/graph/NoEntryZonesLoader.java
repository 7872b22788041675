/*
 * When run, fetches the no-entry zones from the API and appends each one to NoEntryZones.entries.
 * Each zone's center and polygon points become Location objects, stored together with the distance
 * as a Triple. An ApiClientException ends the run with nothing added, and any other exception
 * propagates out of run.
 */
package com.quarelia.sdk.graph;

import android.location.Location;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.quarelia.sdk.NavinApiManager;
import com.quarelia.sdk.geo.model.Triple;

public final class NoEntryZonesLoader implements Runnable {
    final NavinApiManager manager;

    public NoEntryZonesLoader(NavinApiManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        NoEntryZones.Response response;
        try {
            NavinApiManager manager = this.manager;
            response = manager.api.graphNoEntryGet(
                    manager.packageName, manager.packageSignature);
        } catch (ApiClientException ne) {
            return;
        }
        if (response != null && response.results != null) {
            for (NoEntryZones.NoEntryZone nez : response.results) {
                // Every zone must carry a center and a polygon array, since both are dereferenced
                // without checks.
                Location l = nez.center.toLocation();
                int dist = nez.distance;
                Location[] polygon = new Location[nez.polygon.length];
                for (int i = 0; i < nez.polygon.length; i++) {
                    polygon[i] = nez.polygon[i].toLocation();
                }
                // Zones are appended after whatever the list already holds, so each run adds the
                // full set again.
                NoEntryZones.entries.add(new Triple(l, Integer.valueOf(dist), polygon));
            }
        }
    }
}

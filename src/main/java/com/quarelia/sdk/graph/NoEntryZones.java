/*
 * Holds a process-wide list of no-entry zones, each a triple of center Location, distance and
 * polygon Locations. It also holds the nested classes that mirror the API reply those zones come
 * from.
 */
package com.quarelia.sdk.graph;

import android.location.Location;

import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.geo.model.Triple;

import java.util.List;

public final class NoEntryZones {
    /**
     * Must hold a mutable list before NoEntryZonesLoader runs, because the loader adds to it
     * without creating it.
     */
    public static List<Triple<Location, Integer, Location[]>> entries;

    public class LatLng {
        float lat;
        float lng;

        public LatLng() {
        }

        Location toLocation() {
            return LocationUtils.createFromLatLng(lat, lng);
        }
    }

    public class NoEntryZone {
        LatLng center;
        LatLng polygon[];
        int distance;

        public NoEntryZone() {
        }

    }

    public class Response {
        NoEntryZone results[];
        int state;

        public Response() {
        }

    }

}

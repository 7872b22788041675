package com.quarelia.app;

import com.quarelia.sdk.poi.POI;

import java.util.Comparator;

final class PoiComparator implements Comparator<POI> {
    final PoiMarkerManager owner;

    PoiComparator(PoiMarkerManager poiMarkerManager) {
        owner = poiMarkerManager;
    }

    /**
     * Campus graphs sort first, then buildings, then other POIs, and utilities sort last. Ties go
     * to the higher hashCode first. The method returns 0 only when the hashCodes are equal.
     */
    @Override
    public final int compare(POI first, POI second) {
        if (first.isCampusGraph() && !second.isCampusGraph()) {
            return -1;
        }
        if (!first.isCampusGraph() && second.isCampusGraph()) {
            return 1;
        }
        if (first.isBuilding() && !second.isBuilding()) {
            return -1;
        }
        if (!first.isBuilding() && second.isBuilding()) {
            return 1;
        }
        if (first.isUtility() && !second.isUtility()) {
            return 1;
        }
        if (!first.isUtility() && second.isUtility()) {
            return -1;
        }
        return Integer.compare(second.hashCode(), first.hashCode());
    }
}

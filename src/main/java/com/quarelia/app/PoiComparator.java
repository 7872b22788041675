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
    public final int compare(POI poi, POI poi2) {
        POI poi3 = poi;
        POI poi4 = poi2;
        if (poi3.isCampusGraph() && !poi4.isCampusGraph()) {
            return -1;
        }
        if (!poi3.isCampusGraph() && poi4.isCampusGraph()) {
            return 1;
        }
        if (poi3.isBuilding() && !poi4.isBuilding()) {
            return -1;
        }
        if (!poi3.isBuilding() && poi4.isBuilding()) {
            return 1;
        }
        if (poi3.isUtility() && !poi4.isUtility()) {
            return 1;
        }
        if (!poi3.isUtility() && poi4.isUtility()) {
            return -1;
        }
        return Integer.compare(poi4.hashCode(), poi3.hashCode());
    }
}

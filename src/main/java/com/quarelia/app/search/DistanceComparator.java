package com.quarelia.app.search;

import java.util.Comparator;

final class DistanceComparator implements Comparator {
    final SearchTask searchTask;

    DistanceComparator(SearchTask s) {
        searchTask = s;
    }

    @Override
    public final int compare(Object a, Object b) {
        SearchResult poiA = (SearchResult) a, poiB = (SearchResult) b;
        // The distances are compared directly, e.g. 2.3 against 2.6 returns a negative value.
        return Double.compare(poiA.distance, poiB.distance);
    }

}

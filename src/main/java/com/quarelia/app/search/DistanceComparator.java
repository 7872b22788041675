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
        // The distance difference is rounded to int. Differences under 0.5 count as equal, e.g.
        // 2.3 against 2.6 returns 0.
        return Math.round(poiA.distance - poiB.distance);
    }

}

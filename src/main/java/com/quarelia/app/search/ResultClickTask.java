/*
 * Handles a result click off the calling thread. It uses the result's own POI, or builds one from
 * a location that PlaceLocationResolver derives from the result's category. It then posts
 * ResultSelectionTask to the fragment's handler and logs the click through Analytics.
 */
package com.quarelia.app.search;

import android.location.Location;

import com.quarelia.app.PlaceLocationResolver;
import com.quarelia.app.navin.Analytics;
import com.quarelia.sdk.poi.POI;

final class ResultClickTask implements Runnable {
    final ResultClickListener click;

    ResultClickTask(ResultClickListener click) {
        this.click = click;
    }

    @Override
    public final void run() {
        POI poi;
        PoiSelectionListener poiSelectionListener = this.click.adapter.fragment.searchCallback;
        // Without a selection listener, nothing is posted or logged.
        if (poiSelectionListener == null) {
            return;
        }
        POI poi2 = this.click.item.poi;
        if (poi2 == null) {
            // Results without a POI are resolved to a location first
            Location placeLocation = PlaceLocationResolver.getPlaceLocation(this.click.item.category);
            // An unresolvable location drops the click, skipping both selection and analytics.
            if (placeLocation == null) {
                return;
            }
            poi2 = new POI(this.click.item.title, placeLocation, POI.PHASE_GOOGLE);
            poi2.setGraphTitle(this.click.item.address);
            poi2.setType(POI.TYPE_LONG_CLICK);
            poi = poi2;
        } else {
            poi = poi2;
        }
        this.click.adapter.fragment.handler.post(new ResultSelectionTask(this, poiSelectionListener, poi));
        Analytics.logSearchClicked(this.click.adapter.fragment.location, this.click.adapter.fragment.lastQuery, this.click.item.title);
    }
}

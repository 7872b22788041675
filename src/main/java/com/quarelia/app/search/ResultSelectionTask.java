/*
 * Runs on the fragment's handler after a click: it hides the search screen first, then gives the
 * resolved POI to the captured listener.
 */
package com.quarelia.app.search;

import com.quarelia.sdk.poi.POI;

final class ResultSelectionTask implements Runnable {
    final ResultClickTask task;
    final PoiSelectionListener listener;
    final POI poi;

    ResultSelectionTask(ResultClickTask task, PoiSelectionListener listener, POI poi) {
        this.task = task;
        this.listener = listener;
        this.poi = poi;
    }

    @Override
    public final void run() {
        this.task.click.adapter.fragment.hideSearchScreen();
        this.listener.onPoiSelected(this.poi);
    }
}

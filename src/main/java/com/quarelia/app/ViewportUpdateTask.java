/*
 * Refreshes the view's location each time CameraChangeDebouncer reports a debounced camera change.
 */
package com.quarelia.app;

final class ViewportUpdateTask extends CameraChangeDebouncer {
    final MapSetupCallback owner;

    ViewportUpdateTask(MapSetupCallback mapSetupCallback) {
        super(mapSetupCallback.view);
        this.owner = mapSetupCallback;
    }

    @Override
    final void onDebouncedCameraChange() {
        this.owner.view.refreshLocation();
    }
}

/*
 * Notifies the client and stops the service once lastUpdateTime is more than 180000 ms old.
 * Long.MAX_VALUE turns the check off and is tested first, because adding 180000 to it would
 * overflow.
 */
package com.quarelia.sdk;

/**
 * Service removal when idle.
 */
final class ServiceTimeoutTask implements Runnable {

    /**
     * Instance of the parent.
     */
    final NavinLocationService service;

    /**
     * Creates an instance.
     */
    ServiceTimeoutTask(NavinLocationService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (service.lastUpdateTime != Long.MAX_VALUE && service.lastUpdateTime + 180000L < System.currentTimeMillis()) {
            NavinLocationService.notifyClient(service);
            service.stopSelf();
        }
    }
}

/*
 * Single callback that VersionCheckListener invokes when the server's value is above its
 * threshold.
 */
package com.quarelia.app;

interface UpdateRequiredCallback {
    void onUpdateRequired();
}

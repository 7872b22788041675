/*
 * Receives heading snapshots from HeadingTracker and accuracy reports from MagneticAccuracyTask.
 */
package com.quarelia.sdk;

import com.quarelia.sdk.correlation.Trace;

interface HeadingListener {

    void onHeadingChanged(Trace trace, float currentHeading);

    void onAccuracyChanged(int requestId);
}

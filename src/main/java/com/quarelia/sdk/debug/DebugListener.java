/*
 * Empty interface used as the type of DebugLog's static listener field.
 */
package com.quarelia.sdk.debug;

public interface DebugListener {
}

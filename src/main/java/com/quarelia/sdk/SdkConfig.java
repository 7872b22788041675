/*
 * Feature switches, all on by default, that SdkInitTask reads to decide which managers to build.
 */
package com.quarelia.sdk;

/**
 * Configuration to enable/disable SDK features
 */
public final class SdkConfig {

    boolean questsEnabled = true;
    boolean collectorEnabled = true;
    boolean poiEnabled = true;
    boolean friendsEnabled = true;
    boolean dataStoreEnabled = true;
}

/*
 * Holds a fixed, ordered array of seventeen location source names, the last being ALL.
 */
package com.quarelia.sdk;

public final class LocationSourceNames {
  public static final String[] SOURCE_NAMES = new String[] { "LAST_KNOWN", "NETWORK", "GPS", "WIFI", "BLUETOOTH", "CELLULAR", "MAGNETIC", "BLE", "IMAGE", "STEP_MODULE", "CAMERA_MOVEMENT", "SUPER_MAGNETICO", "IMAGINARY_GRAPH", "BAROMETER", "STEP_BLUE_DEBUG", "ORIENTATION", "ALL" };
}

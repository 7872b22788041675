/*
 * Holds a two-dimensional float array that PoiGridAdapter reads and writes as JSON.
 */
package com.quarelia.sdk.poi;

public class FloatGrid {
   float[][] cells;
}

/*
 * Declares no methods; SearchPOIs holds a field of this type.
 */
package com.quarelia.sdk.poi;

public interface PoiFilter {
}

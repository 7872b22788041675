/*
 * Server reply holding a state code and a free-form map of venue data.
 */
package com.quarelia.sdk.wifi;

import java.util.Map;

public final class VenueResponse {

    public Map<String, Object> data;

    public int state;

}

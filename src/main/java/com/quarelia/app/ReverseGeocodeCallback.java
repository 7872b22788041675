/*
 * Adapts a fetch result to AddressCallback.
 */
package com.quarelia.app;

import com.quarelia.sdk.FetchCallback;

import org.json.JSONException;
import org.json.JSONObject;

// AddressCallback을 감싸서 FetchCallback 인터페이스만 구현하는 어댑터.
// onResult에서 results[0].formatted_address를 추출해 콜백으로 전달.
final class ReverseGeocodeCallback implements FetchCallback {
    final AddressCallback addressCallback;

    ReverseGeocodeCallback(AddressCallback addressCallback) { this.addressCallback = addressCallback; }

    @Override public final void onError() {
        addressCallback.onFailure();
    }

    /**
     * The status code is not consulted. An unparsable body, an empty results array or a missing
     * formatted_address throws JSONException, which is printed and then reported through
     * onFailure, the same path as fetch errors.
     */
    @Override public final void onResult(int statusCode, String resp) {
        try {
            addressCallback.onAddressResolved((new JSONObject(resp)).getJSONArray("results").getJSONObject(0).getString("formatted_address"));
        } catch(JSONException e) {
            e.printStackTrace();
            addressCallback.onFailure();
        }
    }
}

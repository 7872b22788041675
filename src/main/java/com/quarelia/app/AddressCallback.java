/*
 * Receives a reverse-geocoded address, or a failure that carries no details.
 */
package com.quarelia.app;

public interface AddressCallback {
    void onAddressResolved(String address);

    void onFailure();
}

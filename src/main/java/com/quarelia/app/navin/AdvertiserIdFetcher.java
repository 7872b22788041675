/*
 * Fetches the advertising id on the background thread started by Analytics.init, using the context
 * init stored first; any failure leaves Analytics.advertiserId unset.
 */
package com.quarelia.app.navin;

final class AdvertiserIdFetcher implements Runnable {
    @Override
    public final void run() {
        com.google.android.gms.ads.identifier.AdvertisingIdClient.Info idInfo = null;
        try {
            idInfo = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(Analytics.appContext);
        } catch (Exception e) { }  //ignore

        if (idInfo != null)
            Analytics.advertiserId = idInfo.getId();
    }
}

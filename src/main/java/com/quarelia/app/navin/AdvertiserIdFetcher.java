package com.quarelia.app.navin;

/**
 * Fetches the advertiser id on a worker thread; any failure leaves Analytics.advertiserId null.
 */
final class AdvertiserIdFetcher implements Runnable {
    @Override
    public final void run() {
        com.google.android.gms.a.a.b_2 idInfo = null;
        try {
            idInfo = com.google.android.gms.a.a.a_2.W(Analytics.appContext);
        } catch (Exception e) { }  //ignore

        if (idInfo != null)
            Analytics.advertiserId = idInfo.aXV;
    }
}

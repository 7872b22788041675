/*
 * Runnable that loads one set key through FingerprintSetLoader.loadFingerprints, which ignores
 * keys already requested.
 */
package com.quarelia.sdk;

final class FingerprintLoadTask implements Runnable {
    final FingerprintSetLoader loader;
    final String key;

    FingerprintLoadTask(FingerprintSetLoader loader, String key) {
        this.loader = loader;
        this.key = key;
    }

    @Override
    public final synchronized void run() {
        this.loader.loadFingerprints(this.key);
    }
}

/*
 * Carries one satellite's readings as SatelliteStatus builds them, including the qualified flag it
 * works out, and compares records by snr so that sorted arrays run from weakest to strongest.
 */
package com.quarelia.sdk;

public final class SatelliteRecord implements Comparable {
    public final float azimuth;
    /**
     * Filled only from GnssStatus on API 26 and later; the GpsStatus path passes 0 here and for
     * constellation.
     */
    public final float carrierFrequency;
    public final int constellation;
    public final float elevation;
    public final boolean hasAlmanac;
    public final boolean hasEphemeris;
    public final int prn;
    /**
     * True only for a satellite used in the fix with elevation of at least 40 and snr of at least
     * 25, the same test that counts toward goodCount.
     */
    public final boolean qualified;
    public final float snr;
    final SatelliteStatus status;
    public final boolean usedInFix;

    private SatelliteRecord(SatelliteStatus satelliteStatus, int prn, float elevation, float azimuth, float snr, float carrierFrequency, int constellation, boolean hasAlmanac, boolean hasEphemeris, boolean usedInFix, boolean qualified) {
        this.status = satelliteStatus;
        this.prn = prn;
        this.elevation = elevation;
        this.azimuth = azimuth;
        this.snr = snr;
        this.carrierFrequency = carrierFrequency;
        this.constellation = constellation;
        this.hasAlmanac = hasAlmanac;
        this.hasEphemeris = hasEphemeris;
        this.usedInFix = usedInFix;
        this.qualified = qualified;
    }

    SatelliteRecord(SatelliteStatus satelliteStatus, int prn, float elevation, float azimuth, float snr, float carrierFrequency, int constellation, boolean hasAlmanac, boolean hasEphemeris, boolean usedInFix, boolean qualified, byte b) {
        this(satelliteStatus, prn, elevation, azimuth, snr, carrierFrequency, constellation, hasAlmanac, hasEphemeris, usedInFix, qualified);
    }

    // Orders satellites by signal strength, weakest first.
    @Override
    public final int compareTo(Object obj) {
        SatelliteRecord other = (SatelliteRecord) obj;
        if (this.snr < other.snr) {
            return -1;
        }
        // Equal snr returns 0, and Arrays.sort on objects is stable, so satellites of equal
        // strength keep their input order.
        return this.snr == other.snr ? 0 : 1;
    }
}

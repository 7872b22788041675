/*
 * Summarises one satellite snapshot, from either the legacy GpsStatus or the newer GnssStatus,
 * into counts and an array of SatelliteRecords sorted weakest first. Both constructors use the
 * same tiers: used means used in the fix, good means used with elevation of at least 40 and snr of
 * at least 25, and strong means good with snr of at least 35, so strongCount ≤ goodCount ≤
 * usedCount ≤ satelliteCount.
 */
package com.quarelia.sdk;

import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SatelliteStatus {
    public final int goodCount;
    public final int satelliteCount;
    public final SatelliteRecord[] satellites;
    public final int strongCount;
    public final int usedCount;

    public SatelliteStatus(GpsStatus status) {
        List<SatelliteRecord> list = new ArrayList<>();
        int total = 0;
        int used = 0;
        int good = 0;
        int strong = 0;
        for (GpsSatellite sat : status.getSatellites()) {
            int prn = sat.getPrn();
            float elev = sat.getElevation();
            float azimuth = sat.getAzimuth();
            float snr = sat.getSnr();
            boolean almanac = sat.hasAlmanac();
            boolean ephemeris = sat.hasEphemeris();
            boolean usedInFix = sat.usedInFix();
            boolean qualified = false;
            total++;
            if (usedInFix) {
                used++;
                // A used satellite at elevation 45 with snr 30 counts as good but not strong; at
                // elevation 30 with snr 40 it counts only as used.
                if (elev >= 40.0f && snr >= 25.0f) {
                    qualified = true;
                    good++;
                    if (snr >= 35.0f) {
                        strong++;
                    }
                }
            }
            list.add(new SatelliteRecord(this, prn, elev, azimuth, snr, 0.0f, 0, almanac, ephemeris, usedInFix, qualified, (byte) 0));
        }
        SatelliteRecord[] arr = (SatelliteRecord[]) list.toArray(new SatelliteRecord[list.size()]);
        // compareTo orders by ascending snr, so the strongest satellite ends up last in the array.
        Arrays.sort(arr);
        this.satelliteCount = total;
        this.usedCount = used;
        this.goodCount = good;
        this.strongCount = strong;
        this.satellites = arr;
    }

    public SatelliteStatus(GnssStatus status) {
        // GnssStatus does not exist below API 24, so on that path every count is zero and
        // satellites is null, and callers must check for null.
        if (Build.VERSION.SDK_INT < 24) {
            this.satelliteCount = 0;
            this.usedCount = 0;
            this.goodCount = 0;
            this.strongCount = 0;
            this.satellites = null;
            return;
        }
        int count = status.getSatelliteCount();
        SatelliteRecord[] arr = new SatelliteRecord[count];
        int used = 0;
        int good = 0;
        int strong = 0;
        for (int i = 0; i < count; i++) {
            int prn = status.getSvid(i);
            float elev = status.getElevationDegrees(i);
            float azimuth = status.getAzimuthDegrees(i);
            // Carrier-to-noise density in dB-Hz goes into snr, so the same 25 and 35 thresholds
            // apply to it as to the legacy snr.
            float snr = status.getCn0DbHz(i);
            // getCarrierFrequencyHz needs API 26, so older devices record 0.
            float freq = Build.VERSION.SDK_INT >= 26 ? status.getCarrierFrequencyHz(i) : 0.0f;
            int constellation = status.getConstellationType(i);
            boolean almanac = status.hasAlmanacData(i);
            boolean ephemeris = status.hasEphemerisData(i);
            boolean usedInFix = status.usedInFix(i);
            boolean qualified = false;
            if (usedInFix) {
                used++;
                if (elev >= 40.0f && snr >= 25.0f) {
                    qualified = true;
                    good++;
                    if (snr >= 35.0f) {
                        strong++;
                    }
                }
            }
            arr[i] = new SatelliteRecord(this, prn, elev, azimuth, snr, freq, constellation, almanac, ephemeris, usedInFix, qualified, (byte) 0);
        }
        Arrays.sort(arr);
        this.satelliteCount = count;
        this.usedCount = used;
        this.goodCount = good;
        this.strongCount = strong;
        this.satellites = arr;
    }
}

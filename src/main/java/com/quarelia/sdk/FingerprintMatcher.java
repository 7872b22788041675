/*
 * Scores how well a live Wi-Fi scan matches each stored fingerprint and turns the surviving scores
 * into weights. matchByFloor correlates the scan against every candidate that has a location and
 * puts each result in a map for all candidates. When the candidate's rounded altitude equals the
 * requested level, the result also goes into a second, floor-only map. Both maps pass through
 * filterValid and then filterNearStrongest before weights are set, and lower values mean better
 * matches throughout.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.geo.model.MutablePair;
import com.quarelia.sdk.wifi.AccessPoint;
import com.quarelia.sdk.wifi.WifiFingerprint;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class FingerprintMatcher {
    
    /**
     * Returns null when no access point is seen in both fingerprints at -80 or stronger, or when
     * the distrust test below rejects the match; otherwise it wraps a score where lower means
     * closer.
     */
    private static WeightedPosition correlate(WifiFingerprint p1, WifiFingerprint p2) {
        String key = p2.key;

        double bestCorrelation = Double.MAX_VALUE;
        int bestGain = 0;
        int gainHits = 0;
        int matchedPairs = 0;
        int bestHits = 0;
        Double maxPower = 80.0;

        int count = (int) p1.size();
        
        // Rows 0 to 10 stand for gain offsets -5 to +5, with row 5 as offset zero, and each row
        // holds one column per matched pair.
        double[][] absvec = new double[11][Math.max(count, 1)];
        double[] diff2 = new double[11];
        double[][] absvec2 = new double[11][Math.max(count, 1)];
        double[] diff3 = new double[11];
        
        for (AccessPoint k2: p1.getAccessPoints()) {
            String bssid = k2.bssid;
            int fq = k2.frequency;
            
            AccessPoint k = p2.getAccessPoint(bssid);
            
            if (k != null) {
                
                // A reading weaker than -80 in either fingerprint drops the pair.
                if (k2.level < -maxPower)
                    continue;
                if (k.level < -maxPower)
                    continue;
                
                
                // Row 5 keeps the summed absolute levels and the signed difference, scan minus
                // stored; for example, -60 against -64 gives 124 and 4.
                absvec[5][matchedPairs] = Math.abs(k2.level) + Math.abs(k.level);
                absvec2[5][matchedPairs] = k2.level - k.level;
                

                matchedPairs++;
            }
        }

        if (matchedPairs == 0) {
            return null;
        }
        
        double maxGain = 5.0;
        double avgDiff = Double.MAX_VALUE;
        double weightedDiff = 0.0;

        // Try each gain offset and keep the one with the smallest total level difference.
        for (int i = (int)-maxGain; i <= maxGain; i++) {
            gainHits = 0;
            for(int j = 0; j < matchedPairs; j++){
                absvec[5 + i][j] = absvec[5][j] - i;
                double diff = Math.abs(absvec2[5][j] - i);
                // A pair counts as a hit for this offset when its corrected difference is under 5;
                // a difference of 4 corrected by offset 4 gives 0.
                if(diff < 5.0) gainHits++;
                diff2[5 + i] += diff;
                diff3[5 + i] += absvec[5 + i][j];
            }
            // Strict less-than keeps the most negative offset on ties, and that offset's hit count
            // becomes bestHits.
            if (diff2[5 + i] < avgDiff) {
                avgDiff = diff2[5 + i];
                weightedDiff = diff3[5 + i];
                bestGain = i;
                bestHits = gainHits;
            }
        }

        // Both totals become per-pair means: avgDiff is the mean corrected difference, and
        // weightedDiff is the mean summed strength minus the offset.
        avgDiff /= matchedPairs;
        weightedDiff /= matchedPairs;

        Float bestDist2 = 10.0f;
        double minDistForDistrustFP = 6.0f;
        
        int strongDistrustMargin = 6;
        double weakDistrustMargin = 0.7;

        // A weak-looking match (mean strength sum over 90 or mean difference over 10) is rejected
        // unless it has at least 6 pairs and a mean difference within min(pairs × 0.7, 6). For
        // example, 10 pairs with a mean difference of 11 fail against 6, while 10 pairs with a
        // mean difference of 5 and a strength of 95 pass.
        if ((weightedDiff > 90.0 || avgDiff > bestDist2)
                && (matchedPairs < strongDistrustMargin ||
                avgDiff > Math.min(matchedPairs * weakDistrustMargin, minDistForDistrustFP))){
            return null;
        }
        
        
        
        // Divides the mean difference by pairs per ten, so more pairs lower the score: a mean of 4
        // over 8 pairs gives 4 / 0.8 = 5.
        bestCorrelation = avgDiff / (matchedPairs / 10.0);

        double hitRatio = (double)bestHits / (double)matchedPairs;
        WeightedPosition result = new WeightedPosition(bestCorrelation, matchedPairs, hitRatio);
        result.ratio = hitRatio;
        
        return result;
    }
    
    private static LinkedHashMap<String, WeightedPosition> filterValid(LinkedHashMap<String, WeightedPosition> matched) {
        LinkedHashMap<String, WeightedPosition> validFingerprints = new LinkedHashMap<String, WeightedPosition>();
        
        for (String mapEntry: matched.keySet()) {
            WeightedPosition pos = matched.get(mapEntry);
            
            // Keeps entries with a non-negative count and a value of at most 100, in their
            // original order.
            boolean comparable = pos.count >= 0;
            boolean valuable = pos.value <= 100.0;
            
            if (!comparable || !valuable)
                continue;
            
            validFingerprints.put(mapEntry, matched.get(mapEntry));
        }

        return validFingerprints;
    }
    
    // Keeps only the matches lying close to the best (lowest value) match.
    private static LinkedHashMap<String, WeightedPosition> filterNearStrongest(
            LinkedHashMap<String, WeightedPosition> match) {
        
        if (match.size() == 0)
            return match;
        
        LinkedHashMap<String, WeightedPosition> strongest = new LinkedHashMap<String, WeightedPosition>();
        
        MutablePair<String, WeightedPosition> bestPos = null;
        for (Map.Entry<String, WeightedPosition> pos: match.entrySet()) {
            if (bestPos == null || pos.getValue().value < bestPos.second.value)
                bestPos = new MutablePair<String, WeightedPosition>(pos.getKey(), pos.getValue());
        }
        
        // The radius is five times the best value, in the units haversineDistance returns. A best
        // value of 3 keeps matches within 15, and a best value of 0 keeps only matches at its
        // exact location.
        float cellRadius = (float)(bestPos.second.value * 5.0);
        
        Location p1 = bestPos.second.location;
        
        for (Map.Entry<String, WeightedPosition> pos: match.entrySet()) {
            double distance = GeoUtils.haversineDistance(p1, pos.getValue().location);
            if (distance <= cellRadius) {
                strongest.put(pos.getKey(), pos.getValue());
            }
        }
        
        return strongest;
    }
    
    static LinkedHashMap<String, WeightedPosition>[] matchByFloor(
            HashMap<String, WifiFingerprint> candidates, 
            WifiFingerprint scanBatch, 
            int heightLevel) {
        LinkedHashMap<String, WeightedPosition> floorOnly = new LinkedHashMap<String, WeightedPosition>();
        LinkedHashMap<String, WeightedPosition> algorithmic = new LinkedHashMap<String, WeightedPosition>();
                            
        for (WifiFingerprint fp: candidates.values()) {
            if (fp != null && fp.location != null) {
                WeightedPosition pos = correlate(scanBatch, fp);
                if (pos != null) {
                    pos.location = fp.location;
                    long round = Math.round(fp.location.getAltitude());
                    if (round == heightLevel) {
                        // Each map receives its own WeightedPosition, so weights set for one map
                        // do not change the other.
                        floorOnly.put(fp.key, new WeightedPosition(pos));
                    }
                    
                    algorithmic.put(fp.key, new WeightedPosition(pos));
                }
            }
        }
        floorOnly = filterValid(floorOnly);
        algorithmic = filterValid(algorithmic);
        
        floorOnly = filterNearStrongest(floorOnly);
        algorithmic = filterNearStrongest(algorithmic);
        
        LinkedHashMap[] results = {floorOnly, algorithmic};
        
        // Weights are inversely proportional to the value and sum to 1 per result map.
        for (LinkedHashMap<String, WeightedPosition> result: results) {
            
            // Example: values 2 and 4 give 0.5 and 0.25, a sum of 0.75, and weights of about 0.667
            // and 0.333. An empty map sets nothing.
            // Exact matches (value 0) share all the weight between them.
            double sum = 0.0;
            int exact = 0;
            for (WeightedPosition pos: result.values()) {
                if (pos.value == 0.0)
                    exact++;
                // A zero value adds infinity to sum, which has no effect because the exact branch
                // never reads sum.
                sum += (1.0 / pos.value);
            }
            
            for (WeightedPosition pos: result.values())
                pos.weight = exact > 0 ? (pos.value == 0.0 ? 1.0 / exact : 0.0) : (1.0 / pos.value) / sum;
        }
        
        return results;
    }
    
}

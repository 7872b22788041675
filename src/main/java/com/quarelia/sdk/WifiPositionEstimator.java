/*
 * Turns a queued wifi scan into location estimates. process unpacks a PositionFix, returns when
 * apMap is empty or the scan is missing, runs the scan through the BSSID filter and calls
 * estimateLocations. That method takes the reference fingerprints that share a BSSID with the scan
 * from apSets and keeps those near the previous location. It gets per-floor weights from
 * FingerprintMatcher and averages them into an overall location and a current-floor location,
 * which go to the listener. The lookup tables are read under this object's monitor.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.wifi.AccessPoint;
import com.quarelia.sdk.wifi.BssidNameMap;
import com.quarelia.sdk.wifi.WifiFingerprint;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class WifiPositionEstimator extends QueueWorker {
  /**
   * Maps each BSSID to the reference fingerprints that contain it; findCandidates looks scans up
   * here.
   */
  final Hashtable<String, HashSet<WifiFingerprint>> apSets =  new Hashtable<String, HashSet<WifiFingerprint>>();
  
  final Hashtable<String, Float> apStrengths =  new Hashtable<String, Float>();
  
  private final PositionListener listener;
  
  final HashMap<String, WifiFingerprint> apMap = new HashMap<>();
  final BssidNameMap filter =  new BssidNameMap();
  
  WifiPositionEstimator(PositionListener listener) { this.listener = listener; }
  
  /**
   * Sums weight times latitude, longitude and altitude over the keys present in both maps, without
   * dividing by the total weight. The result is a mean only when the weights add up to 1: weights
   * 0.25 and 0.75 at latitudes 10 and 20 give 17.5. Returns null when no key matches.
   */
  private static Location averageLocation(HashMap<String, WifiFingerprint> fingerprints, LinkedHashMap<String, WeightedPosition> weights) {
    if (weights == null || weights.size() <= 0 || fingerprints == null || fingerprints.size() <= 0)
      return null; 
    Set<String> set = weights.keySet();
    if (set == null || set.size() <= 0)
      return null; 
    double d1 = 0.0D;
    double d2 = 0.0D;
    double d3 = 0.0D;
    boolean found = false;
    Iterator<String> iterator = set.iterator();
    while (true) {
      boolean hasNext = iterator.hasNext();
      if (hasNext) {
        String key = iterator.next();
        WifiFingerprint fingerprintLine = fingerprints.get(key);
        WeightedPosition positionData = weights.get(key);
        if (fingerprintLine == null || positionData == null)
          continue; 
        found = true;
        d1 += positionData.weight * fingerprintLine.location.getLatitude();
        d2 += positionData.weight * fingerprintLine.location.getLongitude();
        d3 += positionData.weight * fingerprintLine.location.getAltitude();
        continue;
      } 
      if (found)
        return LocationUtils.createLocation(d1, d2, d3, Float.MAX_VALUE); 
      return null;
    } 
  }
  
  private HashMap<String, WifiFingerprint> findCandidates(WifiFingerprint fingerprint) {
    HashMap<String, WifiFingerprint> candidates = new HashMap<String, WifiFingerprint>();
    synchronized (this) {
      int matched = 0;
      // An access point counts as matched only when some reference fingerprint has its BSSID.
      // Candidates are keyed by fingerprint key, so a fingerprint sharing several BSSIDs is added
      // once.
      for (AccessPoint accessPoint : fingerprint.getAccessPoints()) {
        // after more than ten matched access points, stop at the first weak signal
        if (matched > 10 && accessPoint.level < -80.0F)
          break;
        String str = accessPoint.bssid;
        Set<WifiFingerprint> set = apSets.get(str);
        if (set == null || set.size() == 0)
          continue; 
        for (WifiFingerprint m : set)
          candidates.put(m.key, m);
        matched++;
      } 
      return candidates;
    } 
  }
  
  private Location[] estimateLocations(WifiFingerprint wifiFingerprint, Location fixLocation, Location lastLocation) {
    if (wifiFingerprint == null || wifiFingerprint.size() == 0 || fixLocation == null)
      return null; 
    HashMap<String, WifiFingerprint> candidates;
    // The monitor is reentrant, so the nested lock in findCandidates does not block.
    synchronized (this) {
      candidates = findCandidates(wifiFingerprint);
    } 
    if (lastLocation != null && fixLocation != null) {
      HashMap<String, WifiFingerprint> validCandidates = new HashMap<>();
      Iterator iterator = candidates.entrySet().iterator();
      while (true) {
        if (iterator.hasNext()) {
          Map.Entry candidateEntry = (Map.Entry)iterator.next();
          WifiFingerprint candidateFingerprint = (WifiFingerprint)candidateEntry.getValue();
          if (candidateFingerprint == null)
            continue; 
          if (candidateFingerprint.location == null)
            continue; 
          Location candidateLocation = candidateFingerprint.location;
          long timeNow = System.currentTimeMillis();
          long fixTime = lastLocation.getTime();
          // Candidates are kept within 1.5 times the previous location's accuracy, e.g. 30 m for
          // an accuracy of 20 m; if none remain the method returns null.
          if (GeoUtils.haversineDistance(candidateLocation, lastLocation) <= lastLocation.getAccuracy() * 1.5F)
            validCandidates.put((String)candidateEntry.getKey(), candidateFingerprint);
          continue;
        } 
        candidates = validCandidates;
        break;
      } 
    } 
    if (candidates.size() == 0)
      return null; 
    // The floor is the rounded altitude of the fix, e.g. 1.6 gives 2 and -0.5 gives 0.
    int floorIndex = (int)Math.round(fixLocation.getAltitude());
    LinkedHashMap<String, WeightedPosition>[] floorMatcheds = FingerprintMatcher.matchByFloor(candidates, wifiFingerprint, floorIndex);
    Location averageLocation = averageLocation(candidates, floorMatcheds[0]);
    Location currentFloorLocation = averageLocation(candidates, floorMatcheds[1]);
    // When the overall map yields no location, the current-floor one stands in, so the first entry
    // is null only when both are null.
    if (averageLocation == null)
      averageLocation = currentFloorLocation; 
    return new Location[] { averageLocation, currentFloorLocation };
  }
  
  @Override
  protected final void process(Object task) {
    PositionFix positionFixData = (PositionFix) task;
    WifiFingerprint wifiFingerprint = positionFixData.ap;
    Location fixLocation = positionFixData.fixLocation;
    Location lastLocation = positionFixData.lastLocation;
    Location nextLocation = positionFixData.nextLocation;
    synchronized (this) {
      if (this.apMap.size() == 0 || wifiFingerprint == null)
        return; 
    } 
    wifiFingerprint.saveTo(this.filter);
    wifiFingerprint.renameAll(this.filter);
    // The PositionFix's lastLocation is passed as the fix, which gives the floor. Its nextLocation
    // serves as the previous location for the distance filter, while the listener still gets
    // fixLocation.
    Location[] candidateLocations = estimateLocations(wifiFingerprint, lastLocation, nextLocation);
    if (this.listener == null || candidateLocations == null)
      return; 
    Location averageLocation = candidateLocations[0];
    Location currentFloorLocation = candidateLocations[1];
    if (averageLocation == null)
      return; 
    this.listener.onLocationsEstimated(averageLocation, fixLocation, currentFloorLocation);
  }
  
  /**
   * Returns NaN for an unknown BSSID; test it with Float.isNaN, since NaN never equals itself.
   */
  public final float getApStrength(String bssid) {
    synchronized (this) {
      Float floatValue = this.apStrengths.get(bssid);
      if (floatValue == null)
        return Float.NaN; 
      return floatValue.floatValue();
    } 
  }
}

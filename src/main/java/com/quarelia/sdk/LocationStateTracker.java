/*
 * Keeps a two-value lock state for whether the device is taken to be inside a building or
 * structure of the graph model. onLocationUpdate can raise it to 1 and evaluateLocation can drop
 * it to 0; both go through setState, which tells the listener. tryClaim hands out one claim,
 * released when the state drops to 0 or a manual state is set.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.graph.Area;
import com.quarelia.sdk.graph.Graph;
import com.quarelia.sdk.graph.GraphManager;

import java.util.LinkedList;

public final class LocationStateTracker {
  private static final String[] sourceLabels =
          { "gps", "wifi", "in polygon with network, no gps", "n acc < g acc", "last_run", "last_known" };

  SatelliteStatus source;
  private final LinkedList<Long> recentTimes;
  int state;
  private GraphManager graphModel;
  private final StateChangeListener listener;
  Location lastLocation;
  private int reason;
  boolean claimed;
  boolean suppressed;
  
  LocationStateTracker(GraphManager model, StateChangeListener listener1) {
    this.recentTimes = new LinkedList<>();
    this.state = 0;
    this.reason = -1;
    this.claimed = false;
    this.suppressed = false;
    this.graphModel = model;
    this.listener = listener1;
  }

  private static boolean isInsideBuilding(Area area) { return area != null && (area.isBuilding() || area.isStructure()); }
  
  public final boolean isLocked() { return this.state == 1; }
  
  public final synchronized boolean tryClaim() {
    if (this.claimed)
      return false; 
    this.claimed = true;
    return true;
  }
  
  /**
   * True only with a known source whose goodCount is at least 4; a count of 3 makes this and
   * hasHighAccuracy both false.
   */
  final boolean hasLowAccuracy() { return (this.source == null) ? false : ((this.source.goodCount >= 4)); }
  
  /**
   * A missing source counts as high accuracy, so locking can happen before any source is set.
   */
  final boolean hasHighAccuracy() { return (this.source == null) ? true : ((this.source.goodCount <= 2)); }
  
  final void setState(int state, int reason) {
    // Reasons 2, 3 and 4 always store and notify, even when the state is unchanged; other reasons
    // act only on a real change.
    if (this.state != state || reason == 2 || reason == 3 || reason == 4) {
      this.state = state;
      this.reason = reason;
      this.listener.onStateChanged();
      switch (state) {
        case 0:
          // Dropping to state 0 frees the claim, so tryClaim succeeds again.
          this.claimed = false;
        case 1:
          Object[] args = new Object[1];
          args[0] = sourceLabels[reason];
          return;
      } 
      return;
    } 
  }
  
  public final void setManualState(int state) {
    setState(state, 4);
    this.claimed = false;
  }
  
  public final void onLocationUpdate(Location loc) {
    this.lastLocation = loc;
    float accuracy = loc.getAccuracy();
    Area area = this.graphModel.currentSnap;
    if (!isInsideBuilding(area))
      return; 
    // A fix counts when it lies in the snapped area or within its own accuracy of it, e.g. 12 m
    // away with accuracy 15 m.
    boolean containsOrClose = (area.contains(loc) || area.distanceTo(loc) <= accuracy);
    if (containsOrClose && hasHighAccuracy())
      setState(1, 2); 
  }
  
  public final void evaluateLocation(Location loc) {
    float accuracy = loc.getAccuracy();
    Graph[] graphs = this.graphModel.getNearbyGraphs();
    if (graphs == null || graphs.length == 0) {
      if (isLocked())
        setState(0, 0); 
      return;
    } 
    // Areas are searched within three quarters of the accuracy, e.g. 15 m for an accuracy of 20 m.
    float radius = accuracy * 0.75F;
    boolean containedInAny = false;
    int i = 0;
    while (true) {
      if (i < graphs.length) {
        Area nearestArea = graphs[i].findNearestArea(loc, radius);
        if (nearestArea != null && nearestArea.isBuilding())
          containedInAny = true; 
        if (nearestArea != null && nearestArea.isStructure())
          containedInAny = true; 
        if (containedInAny)
          break; 
        i++;
        continue;
      } 
      if (!containedInAny && hasLowAccuracy() && !this.suppressed) {
        // Times are kept only for fixes outside every nearby building or structure, so the last
        // three need not be consecutive fixes.
        this.recentTimes.addLast(loc.getTime());
        int recentCount = this.recentTimes.size();
        if (recentCount > 3)
          this.recentTimes.removeFirst(); 
        // recentCount is the size before trimming; with times 0, 4000 and 8000 ms the span is 8000
        // < 10000, so a locked state drops to 0.
        if (recentCount >= 3 && isLocked()) {
          long oldest = ((Long)this.recentTimes.getFirst()).longValue();
          long newest = ((Long)this.recentTimes.getLast()).longValue();
          if (newest - oldest < 10000L)
            setState(0, 0); 
        } 
      } 
      break;
    } 
  }
}

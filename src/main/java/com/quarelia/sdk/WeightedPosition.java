/*
 * Holds a value, count, scale, weight, ratio and location for position weighting. A new instance
 * starts with weight 0, ratio -1 and a location at latitude and longitude 0. The copy constructor
 * copies every field and gives the copy its own Location, so changing one does not change the
 * other; a null location stays null.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.geo.LocationUtils;

import java.io.Serializable;

public final class WeightedPosition implements Serializable {
  private double scale;
  
  double ratio = -1.0D;
  
  Location location;
  
  double weight = 0.0D;
  
  double value;
  
  int count;
  
  WeightedPosition(double value, int count, double scale) {
    this.value = value;
    this.count = count;
    this.scale = scale;
    this.location = LocationUtils.createFromLatLng(0.0D, 0.0D);
  }
  
  WeightedPosition(WeightedPosition other) {
    this.weight = other.weight;
    this.value = other.value;
    this.count = other.count;
    this.scale = other.scale;
    if (other.location != null) {
      this.location = new Location(other.location);
    } else {
      this.location = null;
    } 
    this.ratio = other.ratio;
  }
}

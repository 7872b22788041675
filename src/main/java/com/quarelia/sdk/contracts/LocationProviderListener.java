package com.quarelia.sdk.contracts;

import android.location.Location;

import com.quarelia.sdk.SatelliteStatus;

/**
 * Location callbacks: fixes, GPS and network fixes, provider toggles and satellite status.
 */
public abstract interface LocationProviderListener
{
  public abstract void onLocation(Location location);
  public abstract void onGpsLocation(Location location);
  public abstract void onNetworkLocation(Location location);
  public abstract void onEnabledChanged(boolean enabled);
  public abstract void onSatelliteStatus(SatelliteStatus satelliteStatus);
}

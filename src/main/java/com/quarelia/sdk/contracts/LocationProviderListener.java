package com.quarelia.sdk.contracts;

import android.location.Location;

import com.quarelia.sdk.SatelliteStatus;

/**
 * Location callbacks: fixes, last and best known fixes, provider toggles and satellite status.
 */
public abstract interface LocationProviderListener
{
  public abstract void onLocation(Location location);
  public abstract void onLastLocation(Location location);
  public abstract void onBestLocation(Location location);
  public abstract void onEnabledChanged(boolean enabled);
  public abstract void onEvent(SatelliteStatus satelliteStatus);
}

/*
 * Describes one other user returned by the friends API: name, position, floor, graph id and a type
 * code. The fields have only getters, so their values come from the response data. isDev and
 * isShared test the type against TYPE_DEV and TYPE_SHARE.
 */
package com.quarelia.sdk.friends;

import android.location.Location;

import com.quarelia.sdk.geo.LocationUtils;

public class Naviner {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_DEV = 1;	
	public static final int TYPE_SHARE = 2;
	
	private String user;
	private float lat;
	private float lng;
	private int floor;
	private String graph;	
	
	private int type;
	
	public String getUser()
	{
		return user;
	}
	
	public float getLat()
	{
		return lat;
	}
	public float getLng()
	{
		return lng;
	}
	
	public int getFloor()
	{
		return floor;
	}
	
	public String getGraphId()
	{
		return graph;
	}
	
	public boolean isDev()
	{
		return type == TYPE_DEV;
	}
	
	public boolean isShared()
	{
		return type == TYPE_SHARE;
	}
	
	public int getType()
	{
		return type;
	}
	
	@Override
	public int hashCode() {		
		// The hash depends on user alone, so it needs a non-null user.
		return user.hashCode();		
	}
	
	@Override
	public String toString()
	{
		// Any type other than the three constants prints as u.
		String type = "u";
		switch( this.type )
		{
			case TYPE_NORMAL: 
				type = "n"; break;
			case TYPE_DEV:
				type = "d"; break;
			case TYPE_SHARE:
				type = "s"; break;
		}
		
		// Coordinates print with five decimals, so 48.1 shows as 48.10000; the final letter is the
		// type code.
		return String.format("%s (%.5f,%.5f,%d,%s) %s", user, lat, lng, floor, graph, type);
	}
	
	public Location getLocation()
	{
		// The floor number is passed in the helper's altitude argument.
		return LocationUtils.createLocationWithAltitude(this.lat, this.lng, this.floor);
	}
}

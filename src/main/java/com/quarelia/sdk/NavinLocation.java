/*
 * Extends Android's Location with SDK state: the source index of the fix, the graph it was matched
 * to and an indoor flag. It also adds a tolerance-based equality test and a compact log string.
 */
package com.quarelia.sdk;

import android.location.Location;

import com.quarelia.sdk.graph.Graph;

public class NavinLocation extends Location
{

    private String title;
    private String description;
    double elevationOffset;
    public int source;
    public Graph graph;
    public int indoorFlag;

    public NavinLocation()
    {
        super("navin");
        title = "";
        description = "";
        source = 0;
        // Every constructor sets the offset to -100, the copy constructors included, so it is
        // never carried over from the source location.
        elevationOffset = -100D;
    }

    public NavinLocation(Location location, int source, Graph graph, int indoorFlag)
    {
        super(location);
        title = "";
        description = "";
        this.source = 0;
        elevationOffset = -100D;
        this.source = source;
        this.graph = graph;
        this.indoorFlag = indoorFlag;
    }

    /**
     * Copies the Location fields through super, plus source, graph and indoorFlag. graph is shared
     * by reference, and title, description and elevationOffset restart at their defaults.
     */
    public NavinLocation(NavinLocation location)
    {
        super(location);
        title = "";
        description = "";
        source = 0;
        elevationOffset = -100D;
        source = location.source;
        graph = location.graph;
        indoorFlag = location.indoorFlag;
    }

    public final boolean isIndoor()
    {
        return indoorFlag == 1;
    }

    public final int getFloor()
    {
        // Altitude holds the floor number; Math.round maps 2.4 to 2, 2.5 to 3 and -0.5 to 0.
        return (int)Math.round(getAltitude());
    }

    public final boolean isSameLocation(NavinLocation other)
    {
        // Coordinates and altitude may each differ by less than 1e-7; graph must be the very same
        // object, not an equal copy.
        return other != null && Math.abs(getLatitude() - other.getLatitude()) < 1E-007D && Math.abs(getLongitude() - other.getLongitude()) < 1E-007D && Math.abs(getAltitude() - other.getAltitude()) < 1E-007D && source == other.source && indoorFlag == other.indoorFlag && graph == other.graph;
    }

    @Override
    public String toString()
    {
        String accuracy;
        String environment;
        String graphId;
        // Accuracy above 1000 prints as "TB" instead of a number.
        if (getAccuracy() > 1000F)
        {
            accuracy = "TB";
        } else
        {
            accuracy = String.format("%.2f", new Object[] {
                Float.valueOf(getAccuracy())
            });
        }
        if (indoorFlag == 1)
        {
            environment = "indoor";
        } else
        {
            environment = "outdoor";
        }
        if (graph == null)
        {
            graphId = "no graph";
        } else
        {
            graphId = graph.id;
        }
        // source must be a valid index into LocationSourceNames.SOURCE_NAMES, or formatting throws
        // ArrayIndexOutOfBoundsException.
        return String.format("%.4f,%.4f,%.1f (%s, %s) | %s : %s", new Object[] {
            Double.valueOf(getLatitude()), Double.valueOf(getLongitude()), Double.valueOf(getAltitude()), accuracy, LocationSourceNames.SOURCE_NAMES[source], environment, graphId
        });
    }
}

/*
 * Central location engine: accepts fixes against an accuracy threshold, snaps them onto the active
 * route or the current map graph, and publishes them to listeners as NavinLocation objects. A fix
 * travels processLocation → snapToMapLocation → setFilteredLocation → updateLocation (which snaps
 * again) → notifyLocation → dispatchLocation. The tracker also reacts to graph changes, mode
 * changes and floor readings, storing the floor number as the altitude of currentLocation and
 * filteredLocation. The constructor sets only the context, graph manager, directions manager,
 * position filter and location cache. The listeners, stateManager, trend trackers, scanner and
 * floor cache are assigned elsewhere and must be set before the paths that use them run.
 */
package com.quarelia.sdk;

import android.content.Context;
import android.location.Location;

import com.quarelia.sdk.beacon.ScanManager;
import com.quarelia.sdk.collector.DataCollector;
import com.quarelia.sdk.contracts.AccelerometerMagneticContract;
import com.quarelia.sdk.contracts.ProviderBase;
import com.quarelia.sdk.contracts.ProviderContract;
import com.quarelia.sdk.directions.DirectionProgress;
import com.quarelia.sdk.directions.DirectionsManager;
import com.quarelia.sdk.directions.Path;
import com.quarelia.sdk.geo.AngleMath;
import com.quarelia.sdk.geo.GeoUtils;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.collections.NumericHistory;
import com.quarelia.sdk.geo.model.Triple;
import com.quarelia.sdk.graph.Area;
import com.quarelia.sdk.graph.Graph;
import com.quarelia.sdk.graph.GraphChangeListener;
import com.quarelia.sdk.graph.GraphManager;
import com.quarelia.sdk.graph.PathSnapper;
import com.quarelia.sdk.graph.SpatialIndex;
import com.quarelia.sdk.graph.Vertex;

import java.util.ArrayList;

public final class LocationTracker implements NotifierCallback, StateChangeListener, GraphChangeListener {
    protected int maxFloor;
    TrendTracker networkState;
    ThrottledNotifier motionDetector;
    TrendDetector motionState;
    HeadingTracker sensorState;
    ScanManager sensorManager;
    AccelerometerMagneticContract accelerometerMagneticSensor;
    LocationProcessor stateManager;
    WifiScanThrottler mapMatcher;
    DataCollector dataCollector;
    LocationStateTracker positionFilter;

    /**
     * Filtered position from the last accepted or floor-corrected fix; only latitude, longitude
     * and altitude are kept.
     */
    Location filteredLocation;
    Location networkLocation;
    Location gpsLocation;
    /**
     * Accuracy of the last accepted fix. It starts at Float.MAX_VALUE so the first fix can pass,
     * and it is stamped on every published NavinLocation.
     */
    float accuracyThreshold = Float.MAX_VALUE;
    Context context;
    /**
     * Last snapped and published position. updateLocation replaces it and notifyLocation reads it.
     */
    public Location currentLocation = null;
    SatelliteStatus signalInfo = null;
    ArrayList<NavinServiceListener> listeners;
    GraphManager mapGraph;
    NodeCache buildingFloors;
    ProviderContract fusionContract;
    ProviderBase sensorContract;
    /**
     * Last published location, used to drop repeats and re-sent when the graph changes.
     */
    private NavinLocation lastNavinLocation = null;

    boolean pressureAvailable = false;

    private int roundedAltitude = 0;

    protected NumericHistory<Integer> visitedFloors;

    private float lastSpeed = -1;

    private float smoothedHeading;

    /**
     * Starts at the origin; applyMode copies it into the state manager.
     */
    protected Location lastKnownLocation = LocationUtils.createLocation(0.0, 0.0, 0.0, 0.0f);
    protected float lastAzimuth = -1;
    protected double lastAltitude = 0.0;
    double lastBearing = 0.0;
    float lastStepBearing;
    int tickCount = 0;
    private DirectionsManager directionsState;
    int previousFloor = Integer.MAX_VALUE;

    boolean unusedFlagH = false;

    boolean firstFix = true;

    boolean unusedFlagJ = false;

    double  lastPressure = Double.NaN;
    long lastFloorChangeTime = 0;
    long lastSensorTime = 0;
    long startTime = 0;
    long lastBuildingTime = 0;
    long lastNetworkTime = 0;
    long lastSampleTime = 0;
    int sampleCount = 0;

    /**
     * Set by ModeChangeTask before applyMode runs.
     */
    int currentMode;
    /**
     * Counts dispatched locations; source 13 republishes are dropped until five have gone through.
     */
    private int locationCount = 0;
    LastLocationStore locationCache;
    /**
     * Starts at Integer.MIN_VALUE, so the first sensor floor always counts as a change.
     */
    private int currentFloor = Integer.MIN_VALUE;

    public LocationTracker(Context context) {
        this.context = context;

        // Map Graph
        mapGraph = SdkInstance.getGraph();

        // Directions state
        this.directionsState = SdkInstance.getDirectionsManager();

        // Filters
        this.positionFilter = new LocationStateTracker(this.mapGraph, this);

        // Last-location cache.
        this.locationCache = new LastLocationStore(context);
    }

    // Clears the floor history for a non-zero status and notifies the listeners.
    final void notifyStatusChanged(int status) {
        if (status != 0 && this.visitedFloors != null) {
            this.visitedFloors.clear();
        }
        if (this.listeners != null) {
            for (NavinServiceListener listener : this.listeners) {
                listener.onStatusChanged(status);
            }
        }
    }

    // Starts/stops the sampling
    final void startSensors() {
        this.sensorManager.scanner.start();
    }

    final void stopSensors() {
        this.sensorManager.scanner.stop();
    }

    @Override
    public final void onStateChanged() {
        // Both locations are required, because setFloor and updateLocation write to or copy each
        // of them.
        if (this.currentLocation == null || this.filteredLocation == null) {
            return;
        }
        Graph graph = this.mapGraph.currentGraph;

        if (graph != null && graph.hasData()) {
            Location sensor = this.currentLocation;
            Vertex closest = null;
            double minDist = Double.MAX_VALUE;

            for (Vertex v : SpatialIndex.nearbyVertices(sensor.getLatitude(), sensor.getLongitude(),
                    graph.index.pathVertexGrid)) {

                // Only doorway and stairs/elevator vertices are considered; the floor of the
                // nearest one becomes the current floor.
                if (!v.isDoorway() && !v.isStairsOrElevator()) continue;

                double s = GeoUtils.haversineDistance(v.getLocation(), sensor);

                if (s < minDist) {
                    minDist = s;
                    closest = v;
                }
            }
            if (closest != null) {
                setFloor(closest.floor);
            }
        }

        // The location is re-snapped and republished as source 13, which dispatchLocation drops
        // until five locations have been published.
        updateLocation(13);
    }
    /**
     * Returns a route point, a graph-snapped point, the unchanged fix, or null when graph snapping
     * finds nothing.
     */
    private Location snapToMapLocation(Location gps, Location previous) {
        boolean isLocked = this.positionFilter.isLocked();
        DirectionsManager directions = this.directionsState;

        Location reference = gps;
        if (!isLocked) {
            // When unlocked, route progress is measured from an altitude-free copy, leaving gps
            // itself unchanged.
            reference = LocationUtils.clearAltitude(new Location(gps));
        }

        Location routePoint = null;
        // Route snapping applies only while the directions state has status 2.
        if (directions.state != null && directions.state.status == 2) {
            Path path = directions.state.getPath();
            if (path != null) {
                DirectionProgress info = path.getNextDirection(reference);
                if (info != null) {
                    routePoint = info.nearestPoint;
                }
            }
        }

        double dist;
        // The nearest route point wins within 10 m when locked and 20 m otherwise; a point 15 m
        // away is used only when unlocked.
        int maxDist = isLocked ? 10 : 20;
        if (routePoint != null) {
            dist = GeoUtils.haversineDistance(gps, routePoint);
            if (dist <= (double) maxDist) {
                return routePoint;
            }
        }

        Graph graph = this.mapGraph.currentGraph;
        Area area;

        if (graph != null && graph.contains(gps)) {

            Location result = null;
            area = graph.findArea(gps);
            // The area restriction passed to PathSnapper is kept only when locked inside a
            // building; otherwise null is passed.
            if (!isLocked || area == null || !area.isBuilding()) {
                area = null;
            }
            // Without a previous location, the nearest segment of the whole graph is used and
            // takes the fix's altitude. With one, snapToPath also uses the previous location.
            if (previous == null) {
                if (graph.vertices.size() != 0) {
                    Triple nearest = PathSnapper.nearestSegment(gps, graph, area);
                    if (nearest != null) {
                        result = (Location) nearest.first;
                    }
                }
                if (result != null) {
                    result.setAltitude(gps.getAltitude());
                }
            } else {
                result = PathSnapper.snapToPath(gps, previous, graph, area);
            }
            // A null return makes updateLocation keep the unsnapped fix, and makes
            // setFilteredLocation leave filteredLocation unchanged.
            if (result == null) {
                return null;
            }
            // Keep the snapped point if it lies in a building, magnetic or structure area;
            // otherwise only if it is within 10 m (locked) or 20 m of the original location.
            Area resultArea = graph.findArea(result);

            boolean isIndoor = resultArea != null && (resultArea.isBuilding()||resultArea.isMagnetic() || resultArea.isStructure());
            if (!isIndoor && GeoUtils.haversineDistance(gps, result) > (double) (isLocked ? 10 : 20)) {
                return gps;
            } else return result;

        }
        // With no graph, or a fix outside it, the fix is returned unchanged.
        return gps;
    }

    /**
     * Runs only when listeners exist. A jump above 50 resets the smoothed heading, and smaller
     * changes interpolate toward it with factor 0.99. Listeners hear the result only if it still
     * differs from the input by at least 0.2.
     */
    protected final synchronized void smoothHeading(float heading) {
        if (this.listeners != null) {
            float diff = (float) AngleMath.angleDifference(heading, this.smoothedHeading);
            if (diff > 50.0f) {
                this.smoothedHeading = heading;
            } else {
                this.smoothedHeading = (float) AngleMath.interpolateAngle(this.smoothedHeading, heading, 0.99f);
            }
            diff = (float) AngleMath.angleDifference(heading, this.smoothedHeading);
            if (diff < 0.2) {
                return;
            }
            Float headingObj = this.smoothedHeading;

            for (NavinServiceListener listener : this.listeners) {
                listener.onSensitivityChanged(headingObj);
            }
        }
    }

    protected final synchronized void processLocation(int source, Location location) {
        // While locked, every fix is dropped if the network trend is non-zero.
        if (this.positionFilter.isLocked() && this.networkState.getTrend() != 0) {
            return;
        }
        // Sources 0 and 2 always pass, and source 1 needs 1.5 × accuracy below the threshold. Any
        // other source passes when its accuracy is at or below the threshold or its altitude
        // differs from currentLocation. For example, with a threshold of 10, a source-3 fix of 15
        // m passes only if its altitude (floor) changed.
        boolean fromProvider = source == 1 || source == 2 || source == 0;
        boolean improved = location != null && (source == 0 || source == 6 || source == 2 || (source == 1 && ((double) location.getAccuracy()) * 1.5d < ((double) this.accuracyThreshold)));
        boolean sameAlt = !fromProvider && (location.getAccuracy() <= this.accuracyThreshold || location.getAltitude() != this.currentLocation.getAltitude());
        boolean good = ((source == 3 && location.getAccuracy() <= this.accuracyThreshold) || source == 4 || source == 5 || source == 6
                || (source == 7 && location.getAccuracy() <= this.accuracyThreshold)) && location.getAccuracy() <= this.accuracyThreshold;
        if (location != null && (sameAlt || improved || good)) {
            // The accepted accuracy becomes the new threshold, so a coarse GPS or cached fix
            // raises it and a precise one tightens it.
            this.accuracyThreshold = location.getAccuracy();
            this.stateManager.setLastLocation(location);
            // Snapped without a previous location; updateLocation then snaps the filtered copy
            // again.
            setFilteredLocation(snapToMapLocation(location, null));
            updateLocation(source);
        }
    }

    final void dispatchLocation(int source, Location location, double bearing) {
        // Source 9 fixes with both coordinates within 1e-4 of zero are dropped.
        if (Math.abs(location.getLatitude()) < 1.0E-4 && Math.abs(location.getLongitude()) < 1.0E-4 && source == 9) {
            return;
        }
        // Floor and sensor republishes (source 13) stay silent until five locations have been
        // dispatched.
        if (source == 13 && this.locationCount < 5) {
            return;
        }

        // Counted before the listener check, so locations dispatched with no listeners still count
        // toward the five.
        this.locationCount++;

        if (this.listeners != null) {
            Graph graph = this.mapGraph.currentGraph;
            // State is 0 without a graph, and the altitude (floor) is kept only in state 1.
            int currentState = graph == null ? 0 : this.positionFilter.state;
            NavinLocation currentLocation = new NavinLocation(location, source, graph, currentState);

            currentLocation.elevationOffset = bearing;
            // The published accuracy is the threshold, not the fix's own accuracy.
            currentLocation.setAccuracy(this.accuracyThreshold);

            if (currentState != 1) {
                currentLocation.setAltitude(0.0);
            }
            // Repeats are dropped before the graph manager, the cache or the listeners see them.
            if (currentLocation.isSameLocation(this.lastNavinLocation)) {
                return;
            }

            this.mapGraph.onLocationChanged(currentLocation);

            this.lastNavinLocation = currentLocation;
            this.locationCache.saveLocation(currentLocation);

            for (NavinServiceListener l : this.listeners) {
                l.onLocation(currentLocation);
            }
        }
    }
    // GraphChangeListener interface implementation

    @Override
    public final void onCurrentGraphChanged(Graph newGraph) {
        // A new graph sends its id to the state manager. ignoreQuota stays true only while
        // unlocked with a graph.
        if (newGraph != null && this.stateManager != null) {
            this.stateManager.submitRequest(newGraph.id);
        }
        if (this.mapMatcher != null) {
            this.mapMatcher.ignoreQuota = !this.positionFilter.isLocked() && newGraph != null;
        }

        // The last location is re-sent with the new graph attached, bypassing dispatchLocation and
        // its repeat check.
        if (this.lastNavinLocation != null) {
            this.lastNavinLocation.graph = newGraph;

            for (NavinServiceListener l : this.listeners) {
                l.onLocation(this.lastNavinLocation);
            }
        }
    }

    @Override
    public final void onGraphSelected(Graph graph) {
        if (graph == null) {
            return;
        }
        this.stateManager.submitRequest(graph.id);
    }

    @Override
    public final void onCountChanged(int id) {
        // Runs the mode change inline on the calling thread.
        new ModeChangeTask(this, id).run();
    }

    public final void applyMode(int mode) {
        switch (mode) {
            // Only mode 0 has an effect: it seeds the state manager with the threshold,
            // lastKnownLocation and filteredLocation before restarting it, then clears firstFix
            // and records the start time.
            case 0:
                this.sampleCount = 0;
                this.stateManager.setAccuracy(this.accuracyThreshold);
                this.stateManager.currentLocation = new Location(this.lastKnownLocation);
                this.stateManager.setLastLocation(this.filteredLocation);
                this.stateManager.restart();
                this.firstFix = false;
                this.startTime = System.currentTimeMillis();
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    protected final synchronized void updateLocation(int source) {
        // Runs when unlocked, or when locked with both the network and motion trends at zero.
        if (!this.positionFilter.isLocked() || (this.networkState.getTrend() == 0 && this.motionState.getTrend() == 0)) {
            // Both stored locations must be non-null. Copies are used so snapping cannot change
            // the stored objects.
            Location sensorLocation = new Location(this.currentLocation);
            Location filteredLoc = new Location(this.filteredLocation);

            Location snapped = null;
            // Only source 9 snaps along the path from the previously published location.
            if (source == 9) {
                snapped = snapToMapLocation(filteredLoc, sensorLocation);
            }
            else {
                snapped = snapToMapLocation(filteredLoc, null);
            }

            if (snapped != null) {
                filteredLoc = new Location(snapped);
                // For example, a snapped altitude of 2.6 gives a roundedAltitude of 3.
                this.roundedAltitude = (int) Math.round(snapped.getAltitude());
            }

            this.stateManager.setAccuracy(this.accuracyThreshold);


            // The locator gets its own copy, so later edits to currentLocation do not reach it.
            this.stateManager.locator.currentLocation = new Location(filteredLoc);

            this.currentLocation = filteredLoc;

            notifyLocation(source);
        }
    }

    final void notifyLocation(int source) {
        if (this.currentLocation == null) {
            return;
        }
        // The last bearing travels with the location and is stored on the NavinLocation.
        dispatchLocation(source, this.currentLocation, this.lastBearing);
    }

    // Republishes a location that a sensor listener has moved, with source 13.
    static void notifyLocationChanged(LocationTracker tracker) {
        tracker.notifyLocation(13);
    }

    // Passes the pressure trend on as the level: +-2 is a fast floor change, as in an elevator.
    static void applyFloorState(LocationTracker tracker, int level) {
        if (tracker.listeners != null) {
            for (NavinServiceListener listener : tracker.listeners) {
                listener.onLevelChanged(level);
            }
        }
    }

    /**
     * Writes the floor as the altitude of the current and filtered locations, then republishes
     * with source 13. Inside a building it also resets that building's floor
     * cache and marks floor tracking active.
     */
    final void setFloor(int floor) { // Sets current floor.
        Area area = this.mapGraph.currentSnap;
        if (area != null && area.isBuilding()) {
            Graph graph = area.graph;
            // The floor cache is reset before the tracking flag is set on its entry, so the reset
            // cannot clear that flag.
            this.buildingFloors.reset(graph);
            this.currentLocation.setAltitude((double) floor);
            this.filteredLocation.setAltitude((double) floor);
            PassableFloorResolver trafficAcknowledgement = this.buildingFloors.getEntry(graph);
            if (trafficAcknowledgement != null) {
                trafficAcknowledgement.floorTrackingActive = true;
            }
            this.lastFloorChangeTime = 0;
        } else {
            this.currentLocation.setAltitude((double) floor);
            this.filteredLocation.setAltitude((double) floor);
        }
        this.lastFloorChangeTime = 0;
        notifyLocation(13);
        this.stateManager.locator.refreshLocation();
    }

    /**
     * Only acts inside a building area: it reports a new sensor floor to listeners with the
     * floor's name.
     */
    final synchronized void updateFloorFromSensor(int altitude) {
        Area area = this.mapGraph.currentSnap;
        if (area != null && area.isBuilding()) {
            boolean isNearMagneticVertex = false;

            // The sensor floor is ignored while we are close to a magnetic vertex.
            for (Vertex v : SpatialIndex.nearbyVertices(this.currentLocation.getLatitude(), this.currentLocation.getLongitude(), area.graph.index.magneticVertexGrid)) {
                // A type-3 vertex within 10 m blocks the update.
                if (v.type == 3 && GeoUtils.haversineDistance(v.getLocation(), this.currentLocation) <= 10.0) {
                    isNearMagneticVertex = true;
                    break;
                }
            }

            if (isNearMagneticVertex) {
                return;
            }

            // Repeats are dropped.
            if (altitude == this.currentFloor) {
                return;
            }
            // currentFloor is updated before the listener check, so a change seen while there are
            // no listeners is not reported later.
            this.currentFloor = altitude;

            String levelName = area.floors.getFloor(altitude).name;

            if (this.listeners == null) {
                return;
            }
            for (NavinServiceListener listener : this.listeners) {
                listener.onEvent(altitude, levelName);
            }
        }
    }

    final void setFilteredLocation(Location source) {
        if (source != null) {
            // Null input keeps the previous value. Only latitude, longitude and altitude carry
            // over from the snapped fix.
            this.filteredLocation = LocationUtils.createLocationWithAltitude(source.getLatitude(), source.getLongitude(), source.getAltitude());
        }
    }
}

/*
 * Google map view that draws the user's own position, the navigation route and floor-dependent
 * overlays. Location data reaches the self markers through updatePosition and updateSelfMarkers,
 * which lazily create a dot, an accuracy circle and a heading marker and choose which to show; a
 * route goes from setPath through setRoute to drawRoute, and setFloor redraws that route, the tile
 * overlay and the path markers for the chosen floor. currentFloor, currentLocation and
 * routeLocations are shared by these paths, and several methods synchronize on the view. The host
 * forwards its lifecycle through handleCreate, handleResume, handlePause and handleDestroy, which
 * call MapView's own lifecycle methods.
 */
package com.quarelia.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.quarelia.app.friends.NavinerMarkerManager;
import com.quarelia.geo.GeoUtils;
import com.quarelia.sdk.LocationSourceNames;
import com.quarelia.sdk.NavinLocation;
import com.quarelia.sdk.directions.Direction;
import com.quarelia.sdk.directions.Path;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.poi.POI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WorldMapView extends MapView {

    public static final int colorGray = Color.parseColor("#ff999999");

    public static int defaultColor = colorGray;
    private static final Object lock = new Object();
    private static final int[] segmentColors =
            {Color.parseColor("#22440000"),
                    Color.parseColor("#4400FF00"),
                    Color.parseColor("#44FF0000"),
                    Color.parseColor("#44440000"),
                    Color.parseColor("#ff005c87"),
                    Color.parseColor("#44440000"),
                    Color.parseColor("#44440000"),
                    Color.parseColor("#44440000"),
                    Color.parseColor("#44440000"),
                    Color.parseColor("#44440000"),
                    Color.parseColor("#440000FF"),
                    Color.parseColor("#44781aeF"),
                    Color.parseColor("#44781aeF"),
                    Color.parseColor("#44781aeF"),
                    Color.parseColor("#4400AA00")};
    private static final int colorBlue = Color.parseColor("#770000ff");
    private static final int colorGreen = Color.parseColor("#7700ff00");
    private static final int colorGreenTranslucent = Color.parseColor("#4400ff00");
    private static final int colorWhite = Color.parseColor("#77ffffff");
    private static final int colorOrange = Color.parseColor("#77af8f0f");
    public MapCameraController cameraController;
    public boolean indoorMode;
    public Marker locationMarker;
    public Circle selfAccuracyCircle;
    public Location[] routeLocations;
    public boolean pendingRedraw;
    public GoogleMap googleMap;
    public Marker headingMarker;
    TileOverlayHandler altitudeHelper;
    Polyline pathSegmentOne;
    Polyline pathSegmentTwo;
    Marker destinationMarker;
    BitmapDescriptor[] selfMarkerIcons = new BitmapDescriptor[2];
    List<Polyline> routePolylines;
    /**
     * One circle slot per entry in LocationSourceNames.SOURCE_NAMES.
     */
    public Circle[] levelCircles = new Circle[LocationSourceNames.SOURCE_NAMES.length];
    /**
     * Starts at Integer.MIN_VALUE so the first setFloor call with a real floor number gets past
     * its equality check and does the full redraw.
     */
    int currentFloor = Integer.MIN_VALUE;
    float zoomLevel = 16.f;
    NavinerMarkerManager friendMarkers;
    PoiMarkerManager poiMarkers;
    PoiSelectionListener poiHandler;
    float markerHeading;
    /**
     * The runnable held here is removed in handlePause and posted again in handleResume when a
     * route exists.
     */
    Handler handler = null;
    Runnable pendingRunnable = null;
    NavinLocation currentLocation;
    LatLng lastLatLng = new LatLng(0.0, 0.0);
    int currentAccuracyLimit;
    private int walkingState;
    private int magentaColor = 0xFFFF00FF;
    private float currentBearing = -1.f;
    private boolean isLocked = false;
    String name = "";
    LatLng pendingPoiLatLng = null;
    LatLng pendingLatLng = null;
    private final ArrayList<Marker> markers = new ArrayList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Outdoor accuracy limits in metres; updateSelfMarkers uses the stricter one while the last
     * fix was judged inaccurate and the looser one otherwise.
     */
    int maxAccuracyMeters = 30;
    int minAccuracyMeters = 20;
    /**
     * Both start true, so the first outdoor fix is tested against the 20 m limit.
     */
    boolean locationInaccurate = true;
    boolean previouslyInaccurate = true;
    ArrayList<Marker> extraMarkers = new ArrayList<>();

    WorldMapView(Context context, PoiMarkerManager poiReceiverResult) {

        super(context);
        // new Handler() binds to the Looper of the constructing thread, so the view must be built
        // on a thread that has one, such as the main thread; the checker thread is given this
        // handler.
        final Handler handler_ = new Handler();
        new Thread(new DefaultLocationChecker(this, handler_)).start();
        headingMarker = null;
        locationMarker = null;
        // Creates the camera controller before the map is ready so touch and floor handling can
        // use it; handleCreate calls this again without effect.
        ensureMarkerTracker();
        altitudeHelper = new TileOverlayHandler();
        getMapAsync(new MapReadyCallback(this, poiReceiverResult, context));

    }

    /**
     * Clear all navigation lines from map
     */
    private void clearRoute() {

        // Also drops the secondary POI, which drawRoute sets to the end of each drawn piece; the
        // polyline list itself is kept, emptied, for reuse.
        if (poiMarkers != null) {
            poiMarkers.setSecondaryPoi(null);
        }
        if (routePolylines != null) {
            for (Polyline polyline : routePolylines) {
                polyline.remove();
            }
            routePolylines.clear();
        }
    }

    /**
     * Update the current location marker
     */
    final synchronized void updateSelfMarkers() {
        // The three self markers are built together on first use, or again if any one of them is
        // missing; googleMap must already be set here.
        if (headingMarker == null || locationMarker == null || selfAccuracyCircle == null) {
            MarkerOptions locationOptions = new MarkerOptions();
            locationOptions.position(new LatLng(0.0, 0.0));
            locationOptions.flat(true);
            // Render the drawable into a bitmap for the marker icon
            Drawable drawable = getResources().getDrawable(R.drawable.blue_circle);
            Canvas canvas = new Canvas();
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            locationOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            // A centre anchor puts the middle of the icon on the position, and flat markers lie on
            // the map surface.
            MarkerOptions anchoredLocationOptions = locationOptions.anchor(0.5f, 0.5f);
            anchoredLocationOptions.visible(false);
            anchoredLocationOptions.zIndex(14.f);
            locationMarker = googleMap.addMarker(anchoredLocationOptions);

            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(new LatLng(0.0, 0.0));
            circleOptions.strokeWidth(1.0f);
            circleOptions.radius(25.0);
            circleOptions.zIndex(14.f);
            circleOptions.visible(false);
            circleOptions.strokeColor(ContextCompat.getColor(getContext(), R.color.accuracy_location_circle));
            circleOptions.fillColor(ContextCompat.getColor(getContext(), R.color.accuracy_location_circle));
            selfAccuracyCircle = googleMap.addCircle(circleOptions);

            // Index 0 holds the big self icon used by the heading marker; index 1 holds the small
            // one.
            selfMarkerIcons[0] = BitmapDescriptorFactory.fromResource(R.drawable.self_location_big);
            selfMarkerIcons[1] = BitmapDescriptorFactory.fromResource(R.drawable.self_location_small);

            MarkerOptions headingOptions = new MarkerOptions();
            headingOptions.position(new LatLng(0.0, 0.0));
            headingOptions.flat(true);
            headingOptions.icon(selfMarkerIcons[0]);
            MarkerOptions anchoredHeadingOptions = headingOptions.anchor(0.5f, 0.5f);
            anchoredHeadingOptions.visible(false);
            anchoredHeadingOptions.zIndex(14.f);
            headingMarker = googleMap.addMarker(anchoredHeadingOptions);
        }
        float alpha = 1.0f;
        // The rounded altitude is compared as a floor number: altitude 2.4 rounds to 2, so with
        // currentFloor 3 both markers are drawn at 0.7 alpha.
        if (currentLocation != null && Math.round(currentLocation.getAltitude()) != currentFloor) {
            alpha = 0.7f;
        }

        headingMarker.setAlpha(alpha);
        locationMarker.setAlpha(alpha);
        // Hysteresis between 20 and 30 m: an outdoor fix of 25 m stays inaccurate if the last one
        // was inaccurate (limit 20) and stays accurate if the last one was accurate (limit 30), so
        // the markers do not flicker near a single threshold. Indoor fixes always count as
        // accurate. currentLocation must be set, as it is dereferenced below.
        currentAccuracyLimit = previouslyInaccurate ? minAccuracyMeters : maxAccuracyMeters;
        if (!currentLocation.isIndoor() &&
                currentLocation.getAccuracy() > currentAccuracyLimit) {
            locationInaccurate = true;
            previouslyInaccurate = true;
        } else {
            locationInaccurate = false;
            previouslyInaccurate = false;
        }


        // Indoors the dot and a fixed 25 m circle are shown whatever the accuracy; outdoors an
        // accurate fix shows only the heading marker and an inaccurate one shows the dot and
        // circle.
        if (indoorMode) {
            headingMarker.setVisible(false);
            locationMarker.setVisible(true);
            selfAccuracyCircle.setVisible(true);
            selfAccuracyCircle.setRadius(25.0);
        } else {
            headingMarker.setVisible(!locationInaccurate);
            locationMarker.setVisible(locationInaccurate);
            selfAccuracyCircle.setVisible(locationInaccurate);
        }
    }

    private synchronized void ensureMarkerTracker() {
        // Once a controller exists it is kept, so repeated calls change nothing.
        if (cameraController != null) {
            return;
        }
        cameraController = new MapCameraController(new LatLng(0.0, 0.0), new MapCameraListener(this));

    }

    private void sendPoi(String name_, LatLng poiLatLng) {
        // While the map is not ready the name and position stay in these fields and no POI is
        // built.
        name = name_;
        pendingPoiLatLng = poiLatLng;
        if (googleMap == null) {
            return;
        }

        pendingPoiLatLng = null;
        POI poi = new POI(name_, GeoUtils.latLngToLocation(poiLatLng), POI.PHASE_PRIVATE);
        poi.setType(POI.TYPE_LONG_CLICK);
        // The long-click POI built here replaces any secondary POI already shown, then the pending
        // fields are reset.
        poiMarkers.setSecondaryPoi(poi);
        name = "";
        pendingPoiLatLng = null;
        pendingLatLng = null;
    }

    private void setRoute(Location[] locations) {
        routeLocations = locations;
        // A null or empty route clears the drawn lines and the secondary POI; any other route is
        // drawn for currentFloor.
        if (locations == null || locations.length <= 0) {
            clearRoute();
        } else {
            drawRoute(locations, currentFloor);
        }

    }

    private void drawRoute(Location[] route, int floor) {

        // Old polylines are always removed first, so a route shorter than two points leaves
        // nothing drawn.
        if (routePolylines == null) {
            routePolylines = new LinkedList<>();
        } else {
            for (Polyline polyline : routePolylines) {
                polyline.remove();
            }
            routePolylines.clear();
        }

        if (route.length < 2) {
            return;
        }

        // Consecutive route points on the given floor are collected into separate pieces, one
        // polyline per stretch on that floor.
        LinkedList<LinkedList<LatLng>> polylines = new LinkedList<>();

        LinkedList<LatLng> currentPolyLine = new LinkedList<>();

        for (int i = 0; i < route.length - 1; i++) {

            Location current = route[i];
            Location next = route[i + 1];
            // A point counts as on the floor when it has no altitude or its floor level equals the
            // requested one.
            boolean currentLocationBelongs = LocationUtils.isAltitudeMissing(current) ||
                    LocationUtils.getFloorLevel(current) == floor;
            boolean nextLocationBelongs = LocationUtils.isAltitudeMissing(next) ||
                    LocationUtils.getFloorLevel(next) == floor;

            // Starting a piece: two on-floor points begin it directly, and an off-floor point
            // followed by an on-floor one begins it with a stub. Pairs whose next point is off the
            // floor start nothing.
            if (currentPolyLine.size() == 0) {
                if (currentLocationBelongs && nextLocationBelongs) {
                    currentPolyLine.add(GeoUtils.locationToLatLng(current));
                    currentPolyLine.add(GeoUtils.locationToLatLng(next));
                } else if (!currentLocationBelongs && nextLocationBelongs) {
                    // Entering stub: a point a quarter of the way back from next toward current,
                    // e.g. current latitude 0 and next 4 give 3. It is skipped when both points
                    // coincide within 1e-7 degrees, where it would duplicate next.
                    if (Math.abs(current.getLatitude() - next.getLatitude()) > 0.0000001 ||
                            Math.abs(current.getLongitude() - next.getLongitude()) > 0.0000001) {
                        currentPolyLine.add(new LatLng(
                                next.getLatitude() * 0.75 + current.getLatitude() * 0.25,
                                next.getLongitude() * 0.75 + current.getLongitude() * 0.25));
                    }
                    currentPolyLine.add(GeoUtils.locationToLatLng(next));
                }
            } else {
                if (currentLocationBelongs && nextLocationBelongs) {
                    currentPolyLine.add(GeoUtils.locationToLatLng(next));
                } else if (currentLocationBelongs && !nextLocationBelongs) {
                    if (currentPolyLine.size() > 0) {
                        currentPolyLine.add(new LatLng(
                                current.getLatitude() * 0.75 + next.getLatitude() * 0.25,
                                current.getLongitude() * 0.75 + next.getLongitude() * 0.25));
                        polylines.add(currentPolyLine);
                        currentPolyLine = new LinkedList<>();
                    }
                } else if (!currentLocationBelongs && nextLocationBelongs) {
                    if (Math.abs(current.getLatitude() - next.getLatitude()) > 0.0000001 ||
                            Math.abs(current.getLongitude() - next.getLongitude()) > 0.0000001) {
                        currentPolyLine.add(new LatLng(
                                next.getLatitude() * 0.75 + current.getLatitude() * 0.25,
                                next.getLongitude() * 0.75 + current.getLongitude() * 0.25));
                    }
                    currentPolyLine.add(GeoUtils.locationToLatLng(next));
                }
            }
        }

        // A piece still open when the route ends is kept too.
        if (currentPolyLine.size() > 0) {
            polylines.add(currentPolyLine);
        }

        for (LinkedList<LatLng> polyline : polylines) {
            PolylineOptions polylineOptions = new PolylineOptions().addAll(polyline);
            polylineOptions.color(ContextCompat.getColor(getContext(), R.color.navigationLine));
            polylineOptions.width(24.f);
            polylineOptions.zIndex(70.f);
            Polyline polylineOnMap = googleMap.addPolyline(polylineOptions);
            routePolylines.add(polylineOnMap);
            // Each drawn piece passes its last point to sendPoi, so once the map is ready the
            // secondary POI ends up at the end of the last piece.
            sendPoi("", polyline.getLast());
        }
    }

    static boolean selectPoi(WorldMapView view, POI poi) {
        // Forwards the POI to the selection listener and always reports it as handled.
        view.poiHandler.onPoiSelected(poi);
        return true;
    }

    /**
     * Position the self location marker
     *
     * @param position self location
     * @param bearing  bearing of self
     */
    final synchronized void updatePosition(LatLng position, float bearing) {

        updateSelfMarkers();
        // The position goes to whichever marker updateSelfMarkers just made visible: the dot and
        // circle when inaccurate or indoors, else the heading marker.
        if (locationInaccurate || indoorMode) {
            locationMarker.setPosition(position);
            selfAccuracyCircle.setCenter(position);
        } else {
            headingMarker.setPosition(position);
            // Rotation changes of 0.1 degree or less are skipped, and the modulo treats a
            // full-turn difference as none: rotation 359.95 and bearing -0.05 differ by 360, which
            // gives 0.
            if (Math.abs(headingMarker.getRotation() - bearing) % 360 > 0.1) {
                headingMarker.setRotation(bearing);
            }
        }

    }

    private void redrawRoute(int floor) {

        drawRoute(routeLocations, floor);
    }

    public final void removeNavigationLines() {

        if (pathSegmentOne != null) {
            pathSegmentOne.remove();
        }
        if (pathSegmentTwo != null) {
            pathSegmentTwo.remove();
        }
        if (destinationMarker != null) {
            destinationMarker.remove();
        }
    }

    final public synchronized void refreshLocation() {
        // Needs googleMap; the camera target, zoom and bearing are read here and handed to the
        // task.
        final CameraPosition position = googleMap.getCameraPosition();
        final float zoom = position.zoom;
        final Location target = GeoUtils.latLngToLocation(position.target);
        final float bearing = position.bearing;

        // run is called directly, so the task executes on this thread while the view's lock is
        // held.
        new CameraTargetUpdateTask(this, target, zoom, bearing).run();
    }

    final void handleDestroy() {
        // The tile overlay is detached from the map before the MapView itself is destroyed.
        altitudeHelper.setMap(null);

        super.onDestroy();
    }

    final void handlePause() {
        super.onPause();
        // Pausing drops the queued runnable and stops friend marker updates; handleResume restores
        // both.
        if (handler != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        if (friendMarkers != null) {
            friendMarkers.stop();
        }
    }

    final void handleResume() {
        super.onResume();
        if (handler != null && pendingRunnable != null) {
            // On resume the runnable is posted again after 250 ms, only when a route is set;
            // removing it first keeps it from being queued twice.
            if (routeLocations != null && routeLocations.length > 0) {
                handler.removeCallbacks(pendingRunnable);
                handler.postDelayed(pendingRunnable, 250);
            }

        }

        if (friendMarkers != null) {
            friendMarkers.start();
        }
    }

    public final void showPoiAt(LatLng latLng, String title, boolean selfLocation) {
        // Self-location POIs get PHASE_GRAPH and others PHASE_GOOGLE; both are typed as long
        // clicks and go straight to the selection listener.
        int type = selfLocation ? POI.PHASE_GRAPH : POI.PHASE_GOOGLE;
        POI poi = new POI(title, GeoUtils.latLngToLocation(latLng), type);
        poi.setType(POI.TYPE_LONG_CLICK);
        poiHandler.onPoiSelected(poi);
    }

    final void setPath(Path path) {
        // A null path clears the route.
        if (path == null) {
            setRoute(null);
            return;
        }

        ArrayList<Location> routeList = new ArrayList<>();

        // Points within 0.000001 of the last kept point in latitude, longitude and altitude are
        // dropped, e.g. 1.0000005 after 1.0 with the same longitude and altitude. The comparison
        // starts from 0, 0, 0.
        final double threshold = 0.000001;

        double previousLatitude = 0;
        double previousLongitude = 0;
        double previousFloor = 0;

        for (Direction direction : path.getDirections()) {
            Location[] directionPolyine = direction.getPolyline();

            for (int i = 0; i < directionPolyine.length; i++) {

                double latitude = directionPolyine[i].getLatitude();
                double longitude = directionPolyine[i].getLongitude();
                double altitude = directionPolyine[i].getAltitude();

                // Skip points that repeat the previous one
                if ((Math.abs(previousLatitude - latitude) > threshold) ||
                        (Math.abs(previousLongitude - longitude) > threshold) ||
                        (Math.abs(previousFloor - altitude) > threshold)) {
                    routeList.add(directionPolyine[i]);
                    StringBuilder debugLocationValues = new StringBuilder("setPath: ");
                    debugLocationValues.append(LocationUtils.formatLocation(directionPolyine[i]));
                    previousLatitude = latitude;
                    previousLongitude = longitude;
                    previousFloor = altitude;
                }
            }
        }

        // Copies the kept points, in direction order, into the array handed to setRoute.
        Location[] newRoute = new Location[routeList.size()];
        for (int i = 0; i < newRoute.length; i++) {
            newRoute[i] = routeList.get(i);
        }
        setRoute(newRoute);
    }

    final void updateLocation(NavinLocation location) {
        new LocationUpdateTask(this, location).run();
    }

    public final void centerOnSelf(boolean updateLocation) {
        // Ignores a missing location or one within 0.01 degrees of 0,0 on both axes, e.g. latitude
        // 0.005 and longitude -0.003.
        if (currentLocation == null || Math.abs(currentLocation.getLatitude()) <= 0.01 &&
                Math.abs(currentLocation.getLongitude()) <= 0.01) {
            return;
        }
        // true calls the controller's idle handler; false passes the current location to the
        // controller, but only once the map exists.
        if (updateLocation) {
            cameraController.onCameraIdle();
        } else if (googleMap != null && currentLocation != null) {
            cameraController.updateLocation(currentLocation);
        }
    }

    public final void setIndoorMode(boolean toggle) {
        indoorMode = toggle;
        // Enabling indoor mode applies the indoor marker layout at once and expects the self
        // markers to exist; disabling waits for the next updateSelfMarkers call to choose the
        // outdoor layout.
        if (indoorMode) {
            headingMarker.setVisible(false);
            locationMarker.setVisible(true);
            selfAccuracyCircle.setVisible(true);
            selfAccuracyCircle.setRadius(25.0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Each move event notifies the camera controller before the map handles it; the result of
        // the normal dispatch is returned unchanged.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (cameraController != null) {
                cameraController.onCameraMove();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    final synchronized void setFloor(int floor, boolean tracking) {
        // Repeating the current floor does nothing.
        if (currentFloor == floor)
            return;

        currentFloor = floor;
        // updateSelfMarkers dereferences currentLocation, so it only runs once a location exists.
        if (currentLocation != null) {
            updateSelfMarkers();
        }
        if (tracking) {
            cameraController.onCameraMove();
        }

        if (altitudeHelper != null) {
            TileOverlayHandler overlayHandler = altitudeHelper;
            // The overlay's floor is checked and changed under TileOverlayHandler.lock, and
            // syncFloor runs only when the floor actually changes.
            synchronized (TileOverlayHandler.lock) {
                if (floor != overlayHandler.floor) {
                    overlayHandler.floor = floor;
                    overlayHandler.syncFloor();
                }
            }
        }

        new FloorRefreshTask(this, floor).run();

        // Without a route there is nothing left to redraw or show.
        if (routeLocations == null) {
            return;
        }
        redrawRoute(floor);

        // The path segments and destination marker show only when the current location's rounded
        // altitude matches the floor, and are hidden when there is no location.
        if (currentLocation == null || currentFloor != Math.round(currentLocation.getAltitude())) {

            if (pathSegmentOne != null) {
                pathSegmentOne.setVisible(false);
            }
            if (pathSegmentTwo != null) {
                pathSegmentTwo.setVisible(false);
            }
            if (destinationMarker != null) {
                destinationMarker.setVisible(false);
            }

        } else {

            if (pathSegmentOne != null) {
                pathSegmentOne.setVisible(true);
            }
            if (pathSegmentTwo != null) {
                pathSegmentTwo.setVisible(true);
            }
            if (destinationMarker != null) {
                destinationMarker.setVisible(true);
            }
        }
    }

    public void setMarkerHeading(float heading) {
        if (cameraController != null) {
            cameraController.bearing = heading;
        }
    }

    public void setWalkingState(int state) {
        this.walkingState = state;
        if (cameraController != null) {

            // State 1 locks the camera heading and every other state unlocks it; the state is
            // stored even before a controller exists.
            if (state == 1) {
                cameraController.headingLocked = true;
            } else {
                cameraController.headingLocked = false;
            }
        }
    }

    final void handleCreate(Bundle savedInstanceState) {
        // MapView needs onCreate forwarded before use; the Maps SDK is initialized and the
        // controller ensured before the map is requested.
        super.onCreate(savedInstanceState);
        ensureMarkerTracker();
        MapsInitializer.initialize(getContext());
        getMapAsync(new MapSetupCallback(this));

    }

}

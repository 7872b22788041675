/*
 * Keeps one NavinerMarker per friend in step with updates from the SDK FriendsManager and with the
 * camera state. onFriendsUpdated, delivered once start has registered this object as listener,
 * updates or creates markers for every incoming naviner. It removes markers for users missing from
 * both arrays, then refreshes the rest. updateLocation records the location, floor and zoom that
 * NavinerMarker reads for visibility, passes them on to the tracker, and refreshes markers on the
 * calling thread. stop unregisters and stops the tracker, and finalize calls it too.
 */
package com.quarelia.app.friends;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.quarelia.app.R;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.friends.FriendsLoadedListener;
import com.quarelia.sdk.friends.FriendsManager;
import com.quarelia.sdk.friends.Naviner;
import com.quarelia.sdk.geo.GeoUtils;

import java.util.HashMap;
import java.util.HashSet;

public final class NavinerMarkerManager implements FriendsLoadedListener {

    static final Object LOCK = new Object();
    /**
     * Order matters: the first paletteSize entries are the hashed colours, the second-last is the
     * shared icon and the last is the dev icon.
     */
    private static final int markerDrawables[] = {
            R.drawable.naviner_blue,
            R.drawable.naviner_cyan,
            R.drawable.naviner_green,
            R.drawable.naviner_orange,
            R.drawable.naviner_pink,
            R.drawable.naviner_purple,
            R.drawable.naviner_red,
            R.drawable.naviner_yellow,
            R.drawable.naviner_friend,
            R.drawable.naviner_dev};
    private FriendsManager tracker;
    private Context context;
    /**
     * Static and shared by every NavinerMarker. Each construction reloads it, with two more slots
     * than drawables; those extra slots stay null.
     */
    static BitmapDescriptor[] markerIcons;
    static final int paletteSize = 8;
    static final int sharedIconIndex =  markerDrawables.length - 2;
    static final int devIconIndex = markerDrawables.length - 1;

    HashMap<String, NavinerMarker> markers;

    GoogleMap map;
    Location lastLocation;
    float lastZoom;
    /**
     * Integer.MIN_VALUE makes the first updateLocation see a floor change, so it never takes the
     * early-skip path.
     */
    int lastFloor = Integer.MIN_VALUE;

    /**
     * Distance limits indexed by whole zoom level, 0 to 24, in the units haversineDistance
     * returns. Levels 0 to 12 have no limit; for example, level 19 allows 200.
     */
    final long[] refreshDistances = {Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
            Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
            Long.MAX_VALUE, 30000, 30000, 15000, 15000, 5000, 5000, 200, 200, 50, 50, 50, 50};

    public NavinerMarkerManager(Context context, GoogleMap map) {
        this.map = map;
        this.context = context;
        markers = new HashMap<>();
        tracker = SdkInstance.getFriendsManager();

        loadMarkerIcons();
    }

    private void loadMarkerIcons() {
        markerIcons = new BitmapDescriptor[markerDrawables.length + 2];
        for (int iconId = 0; iconId < markerDrawables.length; iconId++) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), markerDrawables[iconId]);
            markerIcons[iconId] = BitmapDescriptorFactory.fromBitmap(bitmap);
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        stop();
        super.finalize();
    }

    private void upsertMarker(HashSet<String> removedUsers, Naviner naviner) {
        removedUsers.remove(naviner.getUser());
        // The user was already struck from removedUsers above, so it survives the cleanup pass.
        if (markers.containsKey(naviner.getUser())) {
            markers.get(naviner.getUser()).update(naviner);
        } else {
            markers.put(naviner.getUser(), new NavinerMarker(this, naviner));
        }
    }

    /**
     * Synchronized on this instance, while the refresh it triggers takes the static LOCK.
     */
    public synchronized void updateLocation(Location location, int floor, float zoom) {
        // skip the update while on the same floor, the zoom barely changed and the move is small
        if (floor == lastFloor && lastLocation != null && location != null) {
            double distance = GeoUtils.haversineDistance(lastLocation, location);
            // Here the table is indexed by rounding, so zoom 16.6 uses index 17 (5000). The update
            // is skipped only if zoom changed by less than 0.05 and the move is within that limit.
            if (Math.abs(zoom - lastZoom) < 0.05f && distance <= refreshDistances[Math.round(zoom)]) {
                return;
            }
        }

        if (location != null) {
            lastLocation = location;
            lastZoom = zoom;
        } else if (floor == lastFloor) {
            return;
        }

        lastFloor = floor;
        if (lastLocation != null) {
            // The tracker gets its own copy, so later changes to either object do not affect the
            // other.
            tracker.lastLocation = new Location(lastLocation);
        }
        tracker.floor = lastFloor;
        tracker.zoom = Math.round(lastZoom);

        // run() executes the refresh on the calling thread
        MarkerRefreshTask markerTask = new MarkerRefreshTask(this);
        markerTask.run();
    }

    @Override
    public void onFriendsUpdated(Naviner[] updatedNaviners, Naviner[] newNaviners) {
        synchronized (LOCK) {
            // Every user not found in either array below is left in this set and gets deleted.
            HashSet<String> removedUsers = new HashSet<>(markers.keySet());
            for (Naviner naviner : updatedNaviners) {
                upsertMarker(removedUsers, naviner);
            }
            for (Naviner naviner : newNaviners) {
                upsertMarker(removedUsers, naviner);
            }
            // cleanup stale users
            NavinerMarker marker;
            for (String user : removedUsers) {
                marker = markers.get(user);
                // The drawn Marker is removed before the entry is dropped; otherwise it would stay
                // on the map with nothing referring to it.
                if (marker.marker != null) {
                    marker.marker.remove();
                    marker.marker = null;
                }
                markers.remove(user);
            }
            // refresh all kept markers
            for (NavinerMarker naviner : markers.values()) {
                naviner.refresh();
            }
        }
    }

    public void start() {
        // The listener is set before start, so the tracker already has it when tracking begins.
        tracker.friendsListener = this;
        tracker.start();
    }

    public void stop() {
        tracker.friendsListener = null;
        tracker.stop();
    }
}

/*
 * Click handler for one friend row. It looks up that user's current Naviner in the pane and turns
 * it into a private POI at the friend's latitude, longitude and floor. The hosting activity then
 * shows the details for that POI.
 */
package com.quarelia.app.friends;

import android.location.Location;
import android.view.View;

import com.quarelia.app.UsesSDKActivity;
import com.quarelia.sdk.friends.Naviner;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.poi.POI;

final class NavinerClickListener implements View.OnClickListener {
    final String user;
    final FriendsBottomPane pane;

    NavinerClickListener(FriendsBottomPane pane, String user) {
        this.pane = pane;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Naviner naviner;
        synchronized (FriendsBottomPane.LOCK) {
            // Looked up at click time rather than stored in the listener, so the coordinates
            // reflect the latest onSharedFriends call.
            naviner = pane.naviners.get(user);
        }
        Location location = LocationUtils.createLocationWithAltitude(naviner.getLat(), naviner.getLng(), naviner.getFloor());
        POI friend = new POI(naviner.getUser(), location, POI.PHASE_PRIVATE);
        String graph = naviner.getGraphId();
        // A graph is attached only when it is non-empty and not "outdoor"; otherwise the POI has
        // no graph set.
        if (graph != null && graph.length() != 0 && !graph.equals("outdoor")) {
            friend.setGraph(graph);
        }
        // The cast requires the pane to be hosted by a UsesSDKActivity.
        UsesSDKActivity activity = (UsesSDKActivity) pane.getActivity();
        activity.showPoiDetails(friend, true);
    }
}

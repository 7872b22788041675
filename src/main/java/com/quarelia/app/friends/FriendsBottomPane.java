/*
 * Shows a bottom strip with one clickable row per friend who is currently sharing live location,
 * and reports in a popup when sharing ends. onSharedFriends gets the full current list and
 * compares it with the stored naviners map, keyed by user. It inflates rows for new users, drops
 * rows for users missing from the list, and adds those users to endedUsers. onTokensRemoved later
 * names those users in a dialog and clears the set. onCreateView must run before onSharedFriends,
 * because it creates the maps and captures the inflater and container that onSharedFriends uses.
 */
package com.quarelia.app.friends;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarelia.app.PopupFragment;
import com.quarelia.app.R;
import com.quarelia.sdk.friends.Naviner;
import com.quarelia.sdk.friends.ShareListener;

import java.util.HashMap;
import java.util.HashSet;

public class FriendsBottomPane extends Fragment implements ShareListener {

    /**
     * Guards naviners, navinerViews and endedUsers. It is static, so every pane and
     * NavinerClickListener synchronize on the same object.
     */
    static final Object LOCK = new Object();

    private HashMap<String, View> navinerViews;
    private LinearLayout navinersContainer;
    private View rootView;
    LayoutInflater inflater;
    /**
     * Users who stopped sharing since the last popup. A user who starts sharing again is taken out
     * of this set before being reported.
     */
    private HashSet<String> endedUsers;

    HashMap<String, Naviner> naviners;
    public PopupFragment dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.shared_friends_view_layout, container,
                false);
        // Stays hidden until onSharedFriends adds the first row.
        rootView.setVisibility(View.GONE);
        navinersContainer = (LinearLayout) rootView.findViewById(R.id.shared_friends_view_navinners);
        naviners = new HashMap<>();
        navinerViews = new HashMap<>();
        endedUsers = new HashSet<>();
        return rootView;
    }

    @Override
    public final void onTokensRemoved() {
        Activity activity = getActivity();
        // Returning here leaves endedUsers untouched, so those names are still reported by a later
        // call.
        if (activity == null || dialog == null)
            return;
        String endedMessage;
        synchronized (LOCK) {
            // With no names collected, the generic text is shown and there is nothing to clear.
            if (endedUsers.size() == 0) {
                endedMessage = activity.getString(R.string.shared_live_location_ended);
            } else {
                // For example, {"ann", "bo"} becomes "ann, bo". The order follows HashSet
                // iteration, so it is not fixed.
                StringBuilder message = new StringBuilder();
                for (String user : endedUsers) {
                    if (message.length() > 0) {
                        message.append(", ");
                    }
                    message.append(user);
                }
                endedMessage = activity.getString(R.string.shared_live_location_with_name_ended, message.toString());
                endedUsers.clear();
            }
        }
        // autoDismiss is set to false, so the popup stays open until the user taps the positive
        // button.
        dialog.createPopup().setMessage(endedMessage).setPositiveText(activity.getString(R.string.got_it)).show().autoDismiss = false;
    }

    @Override
    public final void onSharedFriends(Naviner[] sharedNaviners) {
        if (sharedNaviners == null)
            sharedNaviners = new Naviner[0];
        synchronized (LOCK) {
            // Starts as every known user. Each user found in the new list is struck off, so
            // whoever is left has stopped sharing.
            HashSet<String> removedUsers = new HashSet<>(naviners.keySet());
            for (Naviner naviner : sharedNaviners) {
                String user = naviner.getUser();
                endedUsers.remove(user);

                // A known user only gets the fresh Naviner stored, so clicks use new coordinates
                // while the existing row is kept.
                if (removedUsers.contains(user)) {
                    removedUsers.remove(user);
                    naviners.put(user, naviner);
                    continue;
                }

                user = naviner.getUser();
                naviners.put(user, naviner);
                View navinerView = inflater.inflate(R.layout.shared_friends_naviner_layout, navinersContainer,
                        false);
                TextView navinerName = (TextView) navinerView.findViewById(R.id.shared_friends_naviner_name);
                navinerName.setText(user);
                navinersContainer.addView(navinerView);
                navinerView.setOnClickListener(new NavinerClickListener(this, user));
                navinerViews.put(naviner.getUser(), navinerView);
                rootView.setVisibility(View.VISIBLE);
            }
            // Removing the last row hides the whole strip again.
            for (String user : removedUsers) {
                endedUsers.add(user);
                naviners.remove(user);
                navinersContainer.removeView(navinerViews.get(user));
                navinerViews.remove(user);
                if (navinerViews.size() == 0)
                    rootView.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Drives a directions drawer from route progress. onCreateView must run first: it inflates the
 * layout, binds every view field, wires clicks and creates two list adapters, and every other
 * method reads those fields. The package-private listener and path fields are set from outside;
 * show and hide need listener, and updateDirection needs path. Each updateDirection call fills the
 * next-step header and the bottom bar, then splits the path's steps into an earlier list and a
 * later list. Clicks expand or collapse both lists together and forward stop and menu taps to the
 * listener.
 */
package com.quarelia.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarelia.sdk.directions.Direction;
import com.quarelia.sdk.directions.DirectionProgress;
import com.quarelia.sdk.directions.Path;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.cachapa.expandablelayout.ExpandableLayout;

public class DirectionsFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned from outside this class; show and hide call it without a null check, while onClick
     * ignores every click while it is null.
     */
    NavigationEvents listener;
    /**
     * Must be set before updateDirection, which splits its directions into the two lists.
     */
    Path path;
    private TextView bottomMetersLabel;
    private TextView bottomMetersValue;
    private TextView bottomMinutesLabel;
    private TextView bottomMinutesValue;
    private ImageView closeButton;
    private TextView etaText;
    /**
     * Set once from the default locale in onCreateView; it only changes how getDirectionText
     * writes negative floors.
     */
    private boolean isRtl;
    private RecyclerView nextRecycler;
    private ExpandableLayout nextExpandable;
    private ImageView nextIcon;
    private TextView nextText;
    private TextView nextDistanceText;
    private DirectionsAdapter nextAdapter;
    private ExpandableLayout previousExpandable;
    private RecyclerView previousRecycler;
    private DirectionsAdapter previousAdapter;
    private View rootView;

    /**
     * Maps a direction's type string to a drawable id. A null or unlisted type returns -1, which
     * updateDirection treats as "no icon". Only "go" looks at a second field.
     */
    static int getIconResource(Direction direction) {
        String type = direction.getType();
        if (type == null) {
            return -1;
        }
        // Only the "go" branch assigns this.
        int i;
        switch (type) {
            case "destination":
                return R.drawable.directions_destination;
            case "return":
                return R.drawable.directions_return;
            case "right":
                return R.drawable.directions_right;
            case "left":
                return R.drawable.directions_left;
            case "right-slight":
                return R.drawable.directions_right_slight;
            case "left-slight":
                return R.drawable.directions_left_slight;
            case "right-sharp":
                return R.drawable.directions_right_sharp;
            case "left-sharp":
                return R.drawable.directions_left_sharp;
            case "elevator-up":
                return R.drawable.directions_elevator_up;
            case "elevator-down":
                return R.drawable.directions_elevator_down;
            case "escalator-up":
                return R.drawable.directions_escalator_up;
            case "escalator-down":
                return R.drawable.directions_escalator_down;
            case "exit-right":
                return R.drawable.directions_exit_right;
            case "exit-left":
                return R.drawable.directions_exit_left;
            case "exit-toward":
                return R.drawable.directions_exit_toward;
            case "stairs-up":
                return R.drawable.directions_stairs_up;
            case "stairs-down":
                return R.drawable.directions_stairs_down;
            case "ramp-up":
                return R.drawable.directions_ramp_up;
            case "ramp-down":
                return R.drawable.directions_ramp_down;
            case "ramp-right":
                return R.drawable.directions_ramp_right;
            case "ramp-left":
                return R.drawable.directions_ramp_left;
            // "go" picks a compass icon from getWindDirection; a null or unlisted wind value gives
            // -1, e.g. "up" returns -1.
            case "go":
                type = direction.getWindDirection();
                if (type == null) {
                    return -1;
                }
                switch (type) {
                    case "east":
                        i = R.drawable.directions_wind_east;
                        break;
                    case "north":
                        i = R.drawable.directions_wind_north;
                        break;
                    case "north-east":
                        i = R.drawable.directions_wind_north_east;
                        break;
                    case "north-west":
                        i = R.drawable.directions_wind_north_west;
                        break;
                    case "south":
                        i = R.drawable.directions_wind_south;
                        break;
                    case "south-east":
                        i = R.drawable.directions_wind_south_east;
                        break;
                    case "south-west":
                        i = R.drawable.directions_wind_south_west;
                        break;
                    case "west":
                        i = R.drawable.directions_wind_west;
                        break;
                    default:
                        i = -1;
                        break;
                }
                return i;
            case "go-indoor":
                return R.drawable.directions_inside;
            case "go-outdoor":
                return R.drawable.directions_outside;
            case "keep-right":
                return R.drawable.directions_keep_right;
            case "keep-left":
                return R.drawable.directions_keep_left;
            case "keep-straight":
                return R.drawable.directions_keep_straight;
            case "fork-left":
                return R.drawable.directions_fork_left;
            case "fork-right":
                return R.drawable.directions_fork_right;
            case "roundabout-right":
                return R.drawable.directions_roundabout_right;
            case "roundabout-left":
                return R.drawable.directions_roundabout_left;
            case "merge":
                return R.drawable.directions_merge;
            // Both u-turn types share the "return" drawable.
            case "uturn-right":
            case "uturn-left":
                return R.drawable.directions_return;
            default:
                return -1;
        }
    }

    /**
     * Applies only to RTL locales with a negative floor: every occurrence of the floor's digits
     * with a leading minus is rewritten with the minus after them. For example, floor -2 turns
     * "-2" into "2-". Otherwise the text is returned unchanged.
     */
    String getDirectionText(Direction direction) {
        String text = direction.getText();
        if (!this.isRtl) {
            return text;
        }
        int floor = direction.getFloor();
        if (floor < 0) {
            return text.replace(String.valueOf(floor), String.format("%d-", new Object[]{Integer.valueOf(Math.abs(floor))}));
        }
        return text;
    }

    /**
     * Rounds with roundAccuracy, then returns "" when the fragment has no activity or the rounded
     * value is below 1. A value above 1000 is passed to the km string in kilometres, e.g. 1500
     * becomes 1.5. Values from 1 to 1000 inclusive go to the metre string.
     */
    String formatDistance(double d) {
        long roundAccuracy = com.quarelia.sdk.geo.LocationUtils.roundAccuracy(d);
        Activity activity = getActivity();
        if (activity == null) {
            return "";
        }
        if (roundAccuracy > 1000) {
            return activity.getString(R.string.directions_distance_km, new Object[]{Double.valueOf(((double) roundAccuracy) / 1000.0d)});
        }
        return roundAccuracy < 1 ? "" : activity.getString(R.string.directions_distance_m, new Object[]{Long.valueOf(roundAccuracy)});
    }

    /**
     * Returns true only if a panel was open. In that case it closes both panels with animation and
     * hides the close button.
     */
    public final boolean collapse() {
        if (this.nextExpandable.isExpanded() || this.previousExpandable.isExpanded()) {
            this.previousExpandable.setExpanded(false, true);
            this.nextExpandable.setExpanded(false, true);
            this.closeButton.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Refreshes the whole drawer for the current step; needs onCreateView to have run and path to
     * be set.
     */
    public final void updateDirection(DirectionProgress directionProgress) {
        Direction direction = directionProgress.direction;
        String format;
        int iconResource = getIconResource(direction);
        // -1 clears the icon instead of passing an invalid resource id.
        if (iconResource == -1) {
            this.nextIcon.setImageDrawable(null);
        } else {
            this.nextIcon.setImageResource(iconResource);
        }
        this.nextText.setText(getDirectionText(direction));
        this.nextDistanceText.setText(formatDistance(directionProgress.stepDistanceLeft));
        // remainingDuration is treated as seconds: the ETA below adds it times 1000 ms, and
        // minutes are derived by dividing by 60.
        long round = Math.round(directionProgress.remainingDuration);
        long meterValue = com.quarelia.sdk.geo.LocationUtils.roundAccuracy(directionProgress.remainingDistance);
        String valueOf;
        long j;
        // Above 1000 m the value shows in km with one decimal, e.g. 2340 gives "2.3". From 2 to
        // 1000 it shows plain metres. At 1 or less it shows the less-than-one string with the
        // singular label.
        if (meterValue > 1000) {
            this.bottomMetersLabel.setText(R.string.directions_kilometers);
            TextView textView = this.bottomMetersValue;
            format = "%.1f";
            textView.setText(String.format(format, new Object[]{Double.valueOf(((double) meterValue) / 1000.0d)}));
        } else if (meterValue <= 1) {
            this.bottomMetersLabel.setText(R.string.directions_meter);
            this.bottomMetersValue.setText(R.string.directions_less_than_one);
        } else {
            this.bottomMetersLabel.setText(R.string.directions_meters);
            TextView textView2 = this.bottomMetersValue;
            format = "%d";
            textView2.setText(String.format(format, new Object[]{Long.valueOf(meterValue)}));
        }
        TextView textView3 = this.bottomMinutesValue;
        valueOf = String.valueOf(round);
        textView3.setText(valueOf);
        Calendar instance2 = Calendar.getInstance();
        // ETA is the current time plus the remaining seconds, printed as a 24-hour HH:mm in the
        // device time zone.
        instance2.setTimeInMillis(System.currentTimeMillis() + (Math.round(round) * 1000));
        TextView textView4 = this.etaText;
        textView4.setText(new SimpleDateFormat("HH:mm").format(instance2.getTime()));
        // Whole minutes, truncated: 125 s gives 2. Above 60 minutes the value shows as
        // hours:minutes, e.g. 4000 s gives j=66 and "01:06". Exactly 60 still shows "60". At 1 or
        // less, so anything under 120 s, it shows less-than-one.
        j = round / 60;
        if (j > 60) {
            this.bottomMinutesLabel.setText(R.string.directions_hours);
            textView4 = this.bottomMinutesValue;
            Object[] objArr = new Object[]{Long.valueOf(j / 60), Long.valueOf(j % 60)};
            textView4.setText(String.format("%02d:%02d", objArr));
        } else if (j <= 1) {
            this.bottomMinutesLabel.setText(R.string.directions_minute);
            this.bottomMinutesValue.setText(R.string.directions_less_than_one);
        } else {
            this.bottomMinutesLabel.setText(R.string.directions_minutes);
            this.bottomMinutesValue.setText(String.valueOf(j));
        }
        // Both lists are rebuilt from scratch. Steps before the current one go to previousAdapter
        // and steps after it go to nextAdapter; the current step goes to neither. The match uses
        // ==, so the passed direction must be the same object found in path.getDirections(). If it
        // is not, every step lands in the previous list.
        this.previousAdapter.directions.clear();
        this.nextAdapter.directions.clear();
        DirectionsAdapter directionsAdapter = this.previousAdapter;
        Direction[] directions = this.path.getDirections();
        for (Direction direction2 : directions) {
            if (direction2 == direction) {
                directionsAdapter = this.nextAdapter;
            } else {
                directionsAdapter.directions.add(direction2);
            }
        }
        // Each list is refreshed as a whole, since its contents were replaced.
        this.nextAdapter.notifyDataSetChanged();
        this.previousAdapter.notifyDataSetChanged();
    }

    /**
     * Makes the drawer visible and reports it; listener must already be set.
     */
    public final void show() {
        this.rootView.setVisibility(View.VISIBLE);
        this.listener.onDirectionsShown();
    }

    /**
     * Hides the drawer and reports it; listener must already be set.
     */
    public final void hide() {
        this.rootView.setVisibility(View.GONE);
        this.listener.onDirectionsHidden();
    }

    /**
     * Stop and menu taps are forwarded to the listener. A tap on the next-step header toggles both
     * panels, and the close button collapses them. Nothing happens while listener is null, not
     * even expand or collapse.
     */
    @Override
    public void onClick(View view) {
        NavigationEvents navigationEvents = this.listener;
        if (navigationEvents != null) {
            int id = view.getId();
            if (id == R.id.directions_bottom_bar_stop_button) {
                navigationEvents.onStopClicked();
            } else if (id == R.id.directions_menu_button) {
                navigationEvents.onMenuClicked();
            } else if (id != R.id.directions_next) {
                if (id == R.id.directions_steps_close_button) {
                    collapse();
                }
            } else if (this.nextExpandable.isExpanded()) {
                collapse();
            } else {
                this.previousExpandable.setExpanded(true, true);
                this.nextExpandable.setExpanded(true, true);
                this.closeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching, because the fragment system adds the returned view itself.
        this.rootView = layoutInflater.inflate(R.layout.directions_drawer, viewGroup, false);
        // Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
        this.isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        this.rootView.findViewById(R.id.directions_menu_button).setOnClickListener(this);
        this.rootView.findViewById(R.id.directions_bottom_bar_stop_button).setOnClickListener(this);
        // The drawer starts hidden until show, and the close button stays hidden until the panels
        // expand.
        this.rootView.setVisibility(View.GONE);
        this.closeButton = (ImageView) this.rootView.findViewById(R.id.directions_steps_close_button);
        this.closeButton.setVisibility(View.GONE);
        this.closeButton.setOnClickListener(this);
        this.previousExpandable = (ExpandableLayout) this.rootView.findViewById(R.id.directions_expendable_previous);
        this.nextExpandable = (ExpandableLayout) this.rootView.findViewById(R.id.directions_expendable_next);
        this.rootView.findViewById(R.id.directions_next).setOnClickListener(this);
        this.previousAdapter = new DirectionsAdapter(this, true, (byte) 0);
        this.previousRecycler = (RecyclerView) this.rootView.findViewById(R.id.directions_recycler_previous);
        // Each RecyclerView gets its own LayoutManager, since one instance cannot be attached to
        // two RecyclerViews.
        this.previousRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.previousRecycler.setAdapter(this.previousAdapter);
        this.nextAdapter = new DirectionsAdapter(this, false, (byte) 0);
        this.nextRecycler = (RecyclerView) this.rootView.findViewById(R.id.directions_recycler_next);
        this.nextRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.nextRecycler.setAdapter(this.nextAdapter);
        this.nextDistanceText = (TextView) this.rootView.findViewById(R.id.directions_next_meters);
        this.nextText = (TextView) this.rootView.findViewById(R.id.directions_next_text);
        this.nextIcon = (ImageView) this.rootView.findViewById(R.id.directions_next_icon);
        this.etaText = (TextView) this.rootView.findViewById(R.id.directions_bottom_bar_eta_value);
        this.bottomMinutesLabel = (TextView) this.rootView.findViewById(R.id.directions_bottom_bar_minutes_label);
        this.bottomMinutesValue = (TextView) this.rootView.findViewById(R.id.directions_bottom_bar_minutes_value);
        this.bottomMetersLabel = (TextView) this.rootView.findViewById(R.id.directions_bottom_bar_meters_label);
        this.bottomMetersValue = (TextView) this.rootView.findViewById(R.id.directions_bottom_bar_meters_value);
        return this.rootView;
    }
}

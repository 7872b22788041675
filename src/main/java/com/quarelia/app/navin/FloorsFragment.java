package com.quarelia.app.navin;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarelia.app.R;
import com.quarelia.sdk.NavinLocation;
import com.quarelia.sdk.poi.POI;

import java.util.LinkedList;

/**
 * A UI element for allowing a user to select the floor they are on.
 * <p>
 * Each FloorsFragment has an optional <pre>floorListener</pre> which, when assigned,
 * will be notified as the selected floor changes.
 */
public class FloorsFragment extends Fragment implements NestedScrollView.OnScrollChangeListener {

    /*
     * UI
     */
    //a constraintlayout to make manipulating the two fades easy
    private ConstraintLayout floorsLayout;
    private RecyclerView floorsRecycler;
    private FloorAdapter floorsAdapter;
    private View upperFade;
    private View lowerFade;
    private RecyclerView.LayoutManager layoutManager;
    //pixel density of this screen, used for sizing the upper and lower fade views.
    float density;
    private final String TAG = "FLOORS_FRAGMENT";
    NavinLocation lastLocation;
    POI currentPoi;
    int currentFloor;

    public FloorListener floorListener;

    /**
     * Filled in reverse of f.floors.values() order by addFirst. Guarded by synchronizing on the
     * list itself.
     */
    final LinkedList<com.quarelia.sdk.graph.Floor> floors = new LinkedList<>();
    private com.quarelia.sdk.graph.Area currentBuilding;

    NestedScrollView scroller;
    Handler handler;
    /**
     * Guards currentPoi, currentFloor, floorOverridden, lastLocation and currentBuilding.
     * Synchronized methods take the monitor on this before this lock.
     */
    final Object lock = new Object();
    /**
     * When true, location updates in the same building keep the chosen floor instead of following
     * the location's floor.
     */
    boolean floorOverridden = false;

    /**
     * Exceptions from the rebuild are discarded. For example, calling this before onCreateView
     * stores nothing visible, and the next refresh after the view exists shows the state.
     */
    final synchronized void refreshFloors(){
        try {
            rebuildFloorList();
        }catch (Exception ignore){
            return;
        }
    }

    /**
     * Reads currentPoi and currentFloor once, so the rest of the rebuild works on a consistent
     * pair. With no POI or at most one floor, the selector is hidden and the listener is told
     * floor 0.
     */
    private synchronized void rebuildFloorList(){
        POI poi = currentPoi;
        int floorLevel = currentFloor;
        synchronized (floors){
            floors.clear();
            final com.quarelia.sdk.graph.Building f = (poi == null ? null : poi.getFloors());
            if (f == null || f.floors.size() <= 1) {
                floorsLayout.setVisibility(View.GONE);
                dispatchFloorChange(0,false);
                //done here if this poi has at most 1 floor
                return;
            }
            floorsLayout.setVisibility(View.VISIBLE);
            for (com.quarelia.sdk.graph.Floor floor : f.floors.values()) {
                floors.addFirst(floor);
            }
            final com.quarelia.sdk.graph.Floor mp = f.getFloor(floorLevel);
            // A level absent from the building falls back to 0. For example, currentFloor 5 in a
            // building with levels 0 to 2 gives 0.
            final int ci = mp == null ? 0 : mp.level;
            floorsAdapter.notifyDataSetChanged();
            // Posted to the handler's looper so that it runs after the current message has
            // finished, not inline.
            handler.postDelayed(new FloorScrollRunnable(this, poi, ci), 1L);
            dispatchFloorChange(ci,false);
        }
    }

    /**
     * Overrides the shown floor with the given level and notifies the floor listener.
     */
    static void onFloorSelected(FloorsFragment fragment, int level) {
        // Marks the floor as overridden so location updates in the same building leave it alone.
        // The refresh runs after the lock is released.
        synchronized (fragment.lock) {
            fragment.floorOverridden = true;
            fragment.currentFloor = level;
            fragment.dispatchFloorChange(level, true);
        }
        fragment.refreshFloors();
    }

    /**
     * Runs the floor selection task for the given floor if a floor listener is set.
     */
    final synchronized void notifyFloorChanged(int newFloor){
        if (floorListener != null) {
            // The task runs synchronously on the calling thread.
            new FloorSelectRunnable(this, newFloor).run();
        }
    }

    /**
     * Helper function to notify the floor change callback
     * @param newFloor  new level of whichever floor we want to notify the callback about
     */
    final void dispatchFloorChange(int newFloor, boolean forced){
        if (floorListener != null) {
            new FloorUpdateRunnable(this, newFloor,forced).run();
        }
    }

    /**
     * Outdoors or with no location, this falls back to floor 0. setFloor then recomputes
     * floorOverridden: indoors on floor 2, setFloor(2, false) leaves it false because the
     * level matches the location.
     */
    public final synchronized void resetToLocationFloor(){
        synchronized (lock){
            floorOverridden = false;
            final int floor = lastLocation != null && lastLocation.isIndoor() ? lastLocation.getFloor() : 0;
            setFloor(floor, false);
        }
    }

    /**
     * This method is used to handle UI behavior between the floor selector
     * and the NestedScrollView that it is contained in.
     * There should be upper and lower fades which change in height
     * depending on how much room there is to scroll in the chosen direction.
     */
    @Override
    public final void onScrollChange(NestedScrollView view, int scrollX, int offset, int oldScrollX, int oldScrollY) {
        //sizing for the fades
        float fadePx = 25 * density;
        // Pixels left to scroll below the viewport.
        int bottomOffset = view.getChildAt(0).getHeight() - (view.getHeight() + offset);
        // Each fade grows with the distance to that edge, clamped to [0, fadePx]. With density 2,
        // fadePx is 50: offset 20 gives 20 px, offset 80 gives 50 px, and offset 0 gives 0.
        int upperFadeHeight = (int) (Math.max(Math.min(1, (offset / fadePx)), 0) * fadePx);
        int lowerFadeHeight = (int) (Math.max(Math.min(1, (bottomOffset / fadePx)), 0) * fadePx);
        //copy the current constraints of the layout so the fade sizes can be changed
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.floorsLayout);
        constraintSet.constrainHeight(R.id.floors_upper_fade, upperFadeHeight);
        constraintSet.constrainHeight(R.id.floors_lower_fade, lowerFadeHeight);
        constraintSet.applyTo(this.floorsLayout);
        // A zero-height fade is hidden, for example the upper fade at the very top of the list.
        upperFade.setVisibility(upperFadeHeight == 0 ? View.GONE : View.VISIBLE);
        lowerFade.setVisibility(lowerFadeHeight == 0 ? View.GONE : View.VISIBLE);
    }

    public final synchronized void onLocationChanged(NavinLocation location) {
        synchronized (lock){
            com.quarelia.sdk.graph.Graph graph;

            com.quarelia.sdk.graph.Area newBuilding;
            //are we indoor?  if so, what floor are we indoor on?
            //if not, then we'll display floor 0.
            final int newLevel;

            // An outdoor location means no graph and level 0.
            graph = location.isIndoor() ? location.graph : null;
            newLevel = location.isIndoor() ? location.getFloor() : 0;

            // Only an area found within 15.0F of the location is considered.
            newBuilding = graph == null ? null : graph.findNearestArea(location, 15.0F);

            //only buildings are kept, any other area is discarded
            if (newBuilding != null && !newBuilding.isBuilding()) {
                newBuilding = null;
            }
            if (newBuilding != null) {
                newBuilding.contains(location);
            }

            //whether this update matches the building and floor that we had
            //before, or if it counts as a new location that we have to reconfigure for
            final boolean isSameBuilding = this.currentBuilding == newBuilding || (this.currentBuilding != null && this.currentBuilding.equals(newBuilding));
            // The first update has no lastLocation and never counts as the same location.
            final boolean isSameLocation = isSameBuilding && lastLocation != null && lastLocation.getFloor() == newLevel;

            final int source = location.source;
            // Stored before setFloor so that setFloor compares against this location. A follow-up
            // setFloor(newLevel, false) therefore leaves floorOverridden false.
            lastLocation = location;
            this.currentBuilding = newBuilding;
            // && binds tighter than ||. The floor follows the location when a new building or
            // floor is reported with source 13 or 3, when source is 0, when the building changed,
            // or when nothing is overridden. Otherwise the overridden floor stays and only a
            // refresh runs.
            if (!isSameLocation && (source == 13 || source == 3) || source == 0 || !isSameBuilding || !floorOverridden) {
                setFloor(newLevel, false);
                // Returns early because setFloor already refreshes.
                return;
            }
        }
        refreshFloors();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.floorsLayout = (ConstraintLayout) inflater.inflate(R.layout.floor_slider, container, false);
        final Context context = this.floorsLayout.getContext();
        this.density = context.getResources().getDisplayMetrics().density;
        // Bound to the looper of the thread creating the view, which is where the scroll runnable
        // later runs.
        handler = new Handler();
        this.scroller = this.floorsLayout.findViewById(R.id.floors_scroller);

        this.scroller.setOnScrollChangeListener(this);

        this.upperFade = this.floorsLayout.findViewById(R.id.floors_upper_fade);
        this.lowerFade = this.floorsLayout.findViewById(R.id.floors_lower_fade);
        this.floorsRecycler = this.floorsLayout.findViewById(R.id.floors_rv);
        this.floorsRecycler.setHasFixedSize(false);
        this.floorsAdapter = new FloorAdapter(this);
        this.layoutManager = new LinearLayoutManager(context);
        this.floorsRecycler.setLayoutManager(this.layoutManager);
        this.floorsRecycler.setAdapter(this.floorsAdapter);
        return this.floorsLayout;
    }

    public final synchronized void setPoi(POI poi) {
        synchronized (lock){
            currentPoi = poi;
        }
        refreshFloors();
    }

    /**
     * Manually set the floor level of this FloorsFragment.
     * The floor stays overridden if {@code lock} is set, or if there is a location
     * and the level differs from the floor of the last location.
     */
    public final synchronized void setFloor(int level, boolean lock){
        synchronized (this.lock){
            // With the last location on floor 3, setFloor(2, false) marks the floor
            // overridden, so the next update in that building keeps 2.
            floorOverridden = lock || ((lastLocation != null) && level != lastLocation.getFloor());
            currentFloor = level;
        }//synchronized block
        refreshFloors();
    }
}

package com.quarelia.app;

import android.os.Looper;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.poi.POI;
import com.quarelia.sdk.poi.SpecificPoiListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The back key: it closes the open layers in the code's order, then asks to stop navigating or to exit. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

    @Test
    public void backClosesTheOpenLayersOneAtATimeInOrderThenAsksToExitAndYesFinishes() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        POI poi = poi("p105");
        // opened from the last that back closes to the first
        activity.findViewById(R.id.search_bar_menu_button).performClick();
        activity.findViewById(R.id.main_menu_popup_settings).performClick();
        activity.showPoiDetails(poi, false);
        idle();
        // the menu's button and the search bar would clear the destination, so these two open directly
        activity.mainMenuSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        activity.searchScreen.showSearchWithQuery(null);
        activity.popupManager.createPopup().setMessage("a popup").show();
        activity.findViewById(R.id.map_button_add_poi).performClick();
        UsesSDKActivity.showSearchFragment(activity);
        idle();
        BooleanSupplier[] open = {
                () -> activity.searchFragment != null,
                () -> activity.addPoiPopup.popupContainer.getVisibility() == View.VISIBLE,
                () -> activity.popupManager.currentPopup != null,
                () -> activity.searchScreen.getView().getVisibility() == View.VISIBLE,
                () -> activity.mainMenuSheet.getState() != BottomSheetBehavior.STATE_HIDDEN,
                () -> activity.destinationActive,
                () -> activity.settingsSheet.getState() != BottomSheetBehavior.STATE_HIDDEN};
        for (int layer = 0; layer < open.length; layer++) {
            for (int later = layer; later < open.length; later++) {
                assertTrue("layer " + later + " open", open[later].getAsBoolean());
            }
            activity.onBackPressed();
            idle();
            assertFalse("back closed layer " + layer, open[layer].getAsBoolean());
        }

        activity.onBackPressed();
        idle();
        assertEquals(activity.getString(R.string.exit_navin), activity.popupManager.messageView.getText().toString());
        assertFalse(activity.isFinishing());
        activity.popupManager.horizontalPositiveButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whileRoutingBackAsksToStopNavigationAndYesStopsIt() throws Exception {
        UsesSDKActivity activity = AppStart.mainScreen();
        await(() -> {
            AppStart.fix("gps", 32.0853246, 34.781559, 5);
            return activity.currentLocation != null && activity.currentLocation.graph != null;
        });
        SdkInstance.getDirectionsManager().updateDestination(poi("p105"));
        await(DirectionsRouteListener::isRoutingAvailable);

        activity.onBackPressed();
        idle();
        assertEquals(activity.getString(R.string.stop_navigation), activity.popupManager.messageView.getText().toString());
        activity.popupManager.horizontalPositiveButton.performClick();
        idle();
        assertFalse(DirectionsRouteListener.isRoutingAvailable());
        assertFalse(activity.isFinishing());
    }

    private static POI poi(String id) throws Exception {
        POI[] found = new POI[1];
        SdkInstance.getPoiManager().fetchPoi(id, new SpecificPoiListener() {
            public void onError(int state) {
            }

            public void onSuccess(POI poi) {
                found[0] = poi;
            }
        });
        await(() -> found[0] != null);
        return found[0];
    }


    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}

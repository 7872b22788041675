/*
 * Runs the main map screen and connects it to the navigation SDK. onCreate starts the location
 * service client, builds the popup, search, add-POI, friends and settings fragments, binds the
 * menu and map buttons, and creates the map view and the directions route listener. onResume
 * parses an incoming link into a ShareLocationResolver, whose state code and result
 * attachShareLocationListener later replays to a new listener, both under
 * ShareLocationResolver.lock. Destination, POI and parking state are kept in fields and in
 * SearchHistoryStore, shown through bottom sheets and PoiMarkerManager markers, and onBackPressed
 * closes these layers one per press. onPause and onDestroy clear the listeners that onCreate or
 * onResume set.
 */
package com.quarelia.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;

import com.crash.report.Crashes;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quarelia.app.dialogs.DialogManager;
import com.quarelia.app.dialogs.CustomViewDialog;
import com.quarelia.app.dialogs.DialogListener;
import com.quarelia.app.friends.FriendsBottomPane;
import com.quarelia.app.navin.Analytics;
import com.quarelia.app.navin.AddPoiPopupFragment;
import com.quarelia.app.navin.FloorsFragment;
import com.quarelia.app.navin.LiveShareFragment;
import com.quarelia.app.navin.PoiCategory;
import com.quarelia.app.search.SearchHistoryStore;
import com.quarelia.app.search.SearchScreenFragment;
import com.quarelia.geo.DisplayUtils;
import com.quarelia.sdk.AuthManager;
import com.quarelia.sdk.NavinLocation;
import com.quarelia.sdk.NavinServiceClient;
import com.quarelia.sdk.SdkInstance;
import com.quarelia.sdk.UrlFetcher;
import com.quarelia.sdk.debug.DebugLog;
import com.quarelia.sdk.directions.DirectionsManager;
import com.quarelia.sdk.geo.LocationUtils;
import com.quarelia.sdk.poi.CreateNewPOI;
import com.quarelia.sdk.poi.POI;
import com.quarelia.sdk.poi.PoiManager;
import com.quarelia.sdk.poi.CreatePoiReportingListener;
import com.quarelia.sdk.users.User;

import java.util.Collections;

public class UsesSDKActivity extends AppCompatActivity {
    public boolean initialized = false;

    public WorldMapView worldMapView;

    /**
     * Last fix known to the activity. createPoi and several analytics calls read it, and
     * onMapModeChanged does nothing while it is null or not indoor.
     */
    public NavinLocation currentLocation;
    boolean locationFollowing; // While set, fixes don't move the map's self marker

    private TextView wifiFingerprintText;
    private TextView onScreenLogger;
    private TextView versionText;

    private ImageView magnecticAccuracyCircle;

    public TextView angleStepText;
    TextView searchBarText;
    public TextView gfpText;
    TextView walkingText;
    int walkingState; // Last walking count from the service, 1 while walking

    NavigationSettings navigationSettings;

    NavinServiceClient locationService;
    private CallStateListener callStateListener; // Unregistered again in onDestroy
    public DialogManager dialogManager;
    public PoiMarkerManager searchResultController; // Adds and deletes markers from map

    public AddPoiPopupFragment addPoiPopup;  // Take creating poi dialog
    boolean thankShown; // While set, a created poi gets no thank-you popup
    private DirectionsFragment directionsFragment;
    LocationSelectFragment searchFragment;
    SearchScreenFragment searchScreen;

    private DirectionsRouteListener mapController;

    Handler uiHandler;
    LinearLayout loadingPanel;

    boolean destinationActive; // Whether a destination is currently shown
    BottomSheetBehavior settingsSheet;

    BottomSheetBehavior poiSheet;
    BottomSheetBehavior mainMenuSheet;
    View menuBackgroundCover;

    boolean poiVisible;
    int maxRetries = 3;
    public Context context;
    public FloatingActionButton northButton;

    /**
     * In this code it is only set, through markLoginShown, and never cleared.
     */
    boolean shareBlocked = false;

    /**
     * Sets shareBlocked on the given activity and always returns true.
     */
    static boolean markLoginShown(UsesSDKActivity activity) {
        activity.shareBlocked = true;
        return true;
    }

    /**
     * Switches the main menu header to the signed-in look: user avatar, the user's nickname,
     * logout shown and login hidden, then logs the login. It reads activity.user.info, so user
     * must already be set.
     */
    static void showLoggedInUser(UsesSDKActivity activity) {
        ((ImageView) activity.findViewById(R.id.main_menu_popup_user_picture)).setImageResource(R.drawable.avatar_user);
        ((TextView) activity.findViewById(R.id.main_menu_popup_user_name)).setText(activity.user.info.nickName);
        activity.findViewById(R.id.main_menu_popup_login_button).setVisibility(View.GONE);
        activity.findViewById(R.id.main_menu_popup_logout_button).setVisibility(View.VISIBLE);
        activity.user.getUserId();
        Analytics.logUserLoggedIn();
    }

    /**
     * Mirror of showLoggedInUser for a guest: guest avatar, the app name string instead of a
     * nickname, login button shown and logout hidden. Nothing is logged here.
     */
    static void showGuestUser(UsesSDKActivity activity) {
        ((ImageView) activity.findViewById(R.id.main_menu_popup_user_picture)).setImageResource(R.drawable.avatar_guast);
        ((TextView) activity.findViewById(R.id.main_menu_popup_user_name)).setText(R.string.navinner);
        activity.findViewById(R.id.main_menu_popup_login_button).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.main_menu_popup_logout_button).setVisibility(View.GONE);
    }

    /**
     * Sets the flag that clearDestination checks, so a later clearDestination or back press has
     * something to clear. Always returns true.
     */
    static boolean markDestinationActive(UsesSDKActivity activity) {
        activity.destinationActive = true;
        return true;
    }

    /**
     * Returns whether fine location is held now and stores the same answer in
     * locationPermissionGranted. A false result may only mean the request is still open;
     * onRequestPermissionsResult finishes it.
     */
    @TargetApi(Build.VERSION_CODES.R)
    private boolean requestLocationPermission(){

        // Below API 23, permissions are granted at install time, so the permission is treated as
        // held without asking.
        if(!DisplayUtils.isApi23OrAbove) {
            locationPermissionGranted = true;
            return true;
        }

        // Check if the  permission is already available.
        boolean hasPermission = (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);

        // When the system says a rationale should be shown, the explanation popup is shown instead
        // of the request. Its positive listener takes the next step.
        if (!hasPermission) {
            // Permission is not granted
            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationRationale();

            } else {

                String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
                // Request code 0 is the only code that onRequestPermissionsResult handles.
                requestPermissions(perms, 0);
            }
            // grant permission will be set on the result of onRequestPermissionsResult
            locationPermissionGranted = false;
            return false;
        }

        locationPermissionGranted = true;
        return true;
    }

    /**
     * Explains why location is needed, with yes and no buttons. LocationPermissionListener
     * receives the yes. selectPoi also calls this when the permission is missing.
     */
    private void showLocationRationale() {
        PopupBuilder popup = popupManager.createPopup()
                .setMessage(getString(R.string.location_rational))
                .setPositiveText(getString(R.string.yes))
                .setNegativeText(getString(R.string.no));
        popup.positiveListener = new LocationPermissionListener(this);
        popup.autoDismiss = false;
        popup.show();
    }

    /**
     * Synchronized because it reads and replaces locationErrorPopup. The check and the store of
     * the popup handle must not interleave, or two popups could open.
     */
    synchronized void checkLocationServices() { // checks location services status, shows dialog if they are disabled

        LocationManager locationService = (android.location.LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        boolean locationEnabled;

        // The test is strictly greater than 28, so API 28 itself also reads the LOCATION_MODE
        // setting. On that path, any mode other than LOCATION_MODE_OFF counts as enabled, and a
        // missing setting defaults to off.
        if (Build.VERSION.SDK_INT > 28){
            locationEnabled =locationService.isLocationEnabled();
        }
        else {
            int locationProviders = android.provider.Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            locationEnabled = !(locationProviders==Settings.Secure.LOCATION_MODE_OFF);
        }

        if (!locationEnabled){
            // If the popup is already showing, it is kept, so repeated checks while location stays
            // off do not stack dialogs.
            if (locationErrorPopup != null) {
                return;
            }
            PopupBuilder popup = popupManager.createPopup()
                    .setTitle(getString(R.string.popup_general_error_title))
                    .setMessage(getString(R.string.location_services_down))
                    .setPositiveText(getString(R.string.yes))
                    .setNegativeText(getString(R.string.no));
            popup.positiveListener = new LocationSettingsListener(this);
            popup.negativeListener = new DialogDismissListener(this);
            popup.autoDismiss =false;
            // The handle is stored so the guard above and the branch below can see that the popup
            // is open.
            locationErrorPopup =popup.show();
            return;
        }
        // Location is on again: the popup from an earlier check is closed and the handle cleared,
        // so a later outage can show a fresh one.
        if (locationErrorPopup != null){
            locationErrorPopup.dismiss();
            locationErrorPopup = null;
        }
    }

    public int currentFloor = 0;  // Current floor

    /**
     * Last mode applied by onMapModeChanged. Repeated calls with the same state return early.
     */
    private int mapState =0;

    FriendsBottomPane friendsPane;

    /**
     * Confirmation popup shown by onBackPressed when routing is available and the directions
     * fragment has nothing to collapse. StopNavigationConfirmListener handles the yes.
     */
    void showStopNavigationDialog(){
        PopupBuilder popup = popupManager.createPopup()
                .setMessage(getString(R.string.stop_navigation))
                .setPositiveText(getString(R.string.yes))
                .setNegativeText(getString(R.string.no));
        popup.positiveListener = new StopNavigationConfirmListener(this);
        popup.show();
    }

    boolean clearPending = false;
    /**
     * Progress popup from showCalculatingDirectionsDialog or showRecalculatingDirectionsDialog. It
     * is kept so that dismissDirectionsDialog and the failure dialogs can close it.
     */
    PopupBuilder directionsDialog;
    /**
     * Closes the stored progress popup and clears the field, so a second call does nothing.
     */
    void dismissDirectionsDialog(){
        if (directionsDialog != null){
            directionsDialog.dismiss();
            directionsDialog = null;
        }
    }

    /**
     * Returns true only when a search fragment was attached and has now been removed.
     * onBackPressed uses that result to consume the back press.
     */
    boolean removeSearchFragment(){
        if (searchFragment == null){
            return false;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(searchFragment);
        transaction.commit();
        searchFragment = null;
        return true;
    }

    /**
     * Removes the marker of the last saved parking spot, clears it from the store and puts back
     * the "mark my parking" icon and text in the main menu.
     */
    void resetParkingMenu(){ // Reset the parking menu
        SearchHistoryStore store = SearchHistoryStore.instance;
        searchResultController.removePoi(store.lastParking);
        store.clearLastParking();
        ImageView imageView = findViewById(R.id.main_menu_popup_mark_my_parking_icon);
        imageView.setImageResource(R.drawable.ic_mark_my_parking);
        TextView textView = findViewById(R.id.main_menu_popup_mark_my_parking_text);
        textView.setText(R.string.menu_mark_my_parking);
    }

    /**
     * Returns false when the menu sheet is already hidden, so onBackPressed can go on to the next
     * layer.
     */
    boolean collapseMainMenu(){ // Collapse main menu
        if (mainMenuSheet.getState() == BottomSheetBehavior.STATE_HIDDEN){
            return false;
        }
        mainMenuSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        return true;
    }

    /**
     * Clears the SDK destination, then forwards a status code to the SDK collector. It needs no
     * activity, which is why it is static.
     */
    public static void resetSdkSession (){
        DirectionsManager directionsManager = SdkInstance.getDirectionsManager();
        directionsManager.updateDestination(null);
        SdkInstance.getCollector().forwardStatus(4);
    }

    /**
     * Creates a user POI at the current location from the chosen category. The SDK reports the
     * outcome through AddPoiResultListener, which is given the name and description.
     */
    static void createPoi(UsesSDKActivity activity, PoiCategory poiDraft) {
        Analytics.logAddPoiClicked(((UsesSDKActivity) activity.context).currentLocation, poiDraft.name);
        // The venue id is the indoor graph id. Outdoors it is null.
        String venueId = activity.currentLocation.isIndoor() ? activity.currentLocation.graph.id : null;
        // Both coordinates must have an absolute value of at least 1. For example, latitude 0.4
        // with longitude 34.8 fails this test, so nothing is created and no error is shown.
        if (Math.abs(activity.currentLocation.getLatitude()) >= 1.0 && Math.abs(activity.currentLocation.getLongitude()) >= 1.0) {
            // An empty or null description is replaced by the name, so the POI always carries some
            // description text.
            if (poiDraft.getDescription() == null || poiDraft.getDescription().isEmpty()) {
                poiDraft.description = poiDraft.name;
            }
            String description = poiDraft.getDescription();
            String name = poiDraft.name;
            int categoryId = poiDraft.poiTypeId;
            // Category ids of 200 and up get POI type 2 and lower ids get type 0. For example,
            // category 215 gives 2 and category 12 gives 0.
            int poiType = categoryId >= 200 ? 2 : 0;
            PoiManager poiManager = SdkInstance.getPoiManager();
            // Without a POI manager from the SDK, the request is dropped silently.
            if (poiManager != null) {
                Location location = activity.currentLocation;
                AddPoiResultListener createdListener = new AddPoiResultListener(activity, name, description);
                String.format("poi-%s-%s-%s", Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude()),
                        Long.valueOf(System.currentTimeMillis()));
                long currentTimeMillis = System.currentTimeMillis();
                // The POI carries the current time and the current location.
                POI poi = new POI(null, currentTimeMillis, location, venueId, name, description, categoryId, poiType, 0, null);
                // CreatePoiReportingListener gets the POI manager and the POI along with
                // createdListener, and results reach createdListener through it.
                CreateNewPOI.create(poi, new CreatePoiReportingListener(poiManager, createdListener, poi));
            }
        }
    }

    /**
     * Clears the pending destination and its time, shows the arrival popup, forwards a status code
     * to the SDK collector and logs the POI name.
     */
    static void onDestinationReached(UsesSDKActivity activity, POI poi) {
        activity.pendingDestination = null;
        activity.pendingDestinationTime = 0L;
        activity.popupManager.createPopup()
                .setTitle(activity.getString(R.string.reachedDestination))
                .setIcon(activity.getDrawable(R.drawable.ic_reached_destination_popup))
                .show();
        SdkInstance.getCollector().forwardStatus(3);
        Analytics.logReachedDestination(poi.getName());
    }

    /**
     * Builds the sign-up dialog from its layout. The two watchers act on the password fields, and
     * SignUpClickListener receives every field, the progress bar, the button and the dialog.
     */
    static void showSignUpDialog(UsesSDKActivity activity, String email, DialogListener signUpListener) {
        View view = activity.getLayoutInflater().inflate(R.layout.sign_up_layout, null);
        CustomViewDialog signUpDialog = new CustomViewDialog();
        signUpDialog.contentView = view;
        signUpDialog.listener = signUpListener;
        ((TextView) view.findViewById(R.id.cancelButton)).setOnClickListener(new DialogCloseListener(activity, signUpDialog));
        EditText nameEditText = (EditText) view.findViewById(R.id.nameEditText);
        EditText emailEditText = (EditText) view.findViewById(R.id.emailEditText);
        // The email field is prefilled only with a non-empty address. Null or "" leaves it blank.
        if (email != null && email.length() > 0) {
            emailEditText.setText(email);
        }
        EditText passwordEditText = (EditText) view.findViewById(R.id.passwordEditText);
        passwordEditText.addTextChangedListener(new PasswordToggleWatcher(activity, passwordEditText));
        EditText passwordConfirmEditText = (EditText) view.findViewById(R.id.passwordConfirmEditText);
        passwordConfirmEditText.addTextChangedListener(new ConfirmPasswordToggleWatcher(activity, passwordConfirmEditText));
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.signup_progress_bar);
        Button confirmButton = (Button) view.findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(new SignUpClickListener(activity, progressBar, nameEditText, emailEditText,
                passwordEditText, passwordConfirmEditText, confirmButton, signUpDialog));
        signUpDialog.show(activity.getSupportFragmentManager(), "sign up");
    }

    /**
     * With a location, the old parking marker is replaced by a newly saved one. With null, the
     * stored parking spot is shown again, or the default menu entry is restored if none is stored.
     * onResume calls it with null.
     */
    void updateParkingMarker(Location placeToMarkAsParking) { // Update marked parking poi
        SearchHistoryStore store = SearchHistoryStore.instance;
        POI parking;
        // resetParkingMenu runs first so the previous marker is removed before saveParking returns
        // the new POI.
        if (placeToMarkAsParking != null){
            resetParkingMenu();
            parking = store.saveParking(placeToMarkAsParking);
        }
        else {
            parking = store.lastParking;
            if (parking == null){
                ImageView imageView = findViewById(R.id.main_menu_popup_mark_my_parking_icon);
                imageView.setImageResource(R.drawable.ic_mark_my_parking);
                TextView textView = findViewById(R.id.main_menu_popup_mark_my_parking_text);
                textView.setText(R.string.menu_mark_my_parking);
                return;
            }
        }
        // Both branches that reach this point have a parking POI. The menu entry becomes "my
        // parking" and the marker is added through the marker manager.
        ImageView imageView = findViewById(R.id.main_menu_popup_mark_my_parking_icon);
        imageView.setImageResource(R.drawable.ic_navigate_to_parking);
        TextView textView = findViewById(R.id.main_menu_popup_mark_my_parking_text);
        textView.setText(R.string.menu_my_parking);
        searchResultController.addPoi(parking, true);

    }

    /**
     * Any shown destination is cleared before the menu sheet expands.
     */
    static void openMainMenu(UsesSDKActivity activity) {
        activity.clearDestination();
        Analytics.logOpenMenuClicked(activity.currentLocation);
        activity.mainMenuSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    static void showLocationDialog(UsesSDKActivity activity) {
        new LiveShareFragment().show(activity.getSupportFragmentManager(), "location dialog");
    }

    /**
     * Adds the location-select fragment only when none is attached, so repeated taps do not stack
     * copies. removeSearchFragment clears the field again.
     */
    static void showSearchFragment(UsesSDKActivity activity) {
        if (activity.searchFragment == null) {
            androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            LocationSelectFragment fragment = new LocationSelectFragment();
            fragment.listener = new ParkingListener(activity);
            activity.searchFragment = fragment;
            transaction.add(R.id.fragments, activity.searchFragment);
            transaction.commit();
        }
    }

    /**
     * onDestinationReached resets both fields: the time to 0 and the location to null.
     */
    long pendingDestinationTime;
    Location pendingDestination;

    PopupBuilder poiPopup;
    /**
     * Shows a popup for a trigger POI reached by the user. Synchronized because it replaces
     * poiPopup, which concurrent calls would otherwise overwrite.
     */
    synchronized void showPoiPopup(POI poi) { // show interest poi
        if (poi == null){
            return;
        }
        // Only trigger POIs that are not events get a popup. Null, event and non-trigger POIs are
        // ignored.
        if (poi.isEvent() || !poi.isTrigger()){
            return;
        }
        // Any previous POI popup is closed first, so only one shows at a time.
        if (poiPopup != null){
            poiPopup.dismiss();
        }
        boolean navigate  = true;
        // Navigation is offered unless the trigger metadata says the POI is not navigable. With no
        // metadata, navigate stays true.
        if (poi.getMetadata()!= null && poi.getMetadata().getTrigger()!= null){
            POI.PoiTriggerMetadata triggerMetadata = poi.getMetadata().getTrigger();
            navigate= triggerMetadata.isNavigable();
            triggerMetadata.getImage();
        }
        String title = poi.getTitle();
        String message = poi.getDescription();
        // A navigable POI gets navigate and maybe-later buttons, and PoiNavigateListener handles
        // navigate. Otherwise the popup only has a confirm button.
        if (navigate){
            PopupBuilder popup = popupManager
                    .createPopup()
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveText(getString(R.string.navigate))
                    .setNegativeText(getString(R.string.maybe_later));
            popup.positiveListener = new PoiNavigateListener(this, poi);
            poiPopup = popup.show();
        }
        else {
            poiPopup = popupManager.createPopup()
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveText(getString(R.string.confirm))
                    .show();
        }

    }

    /**
     * Logout confirmation. LogoutConfirmListener handles the yes.
     */
    static void showLogoutDialog(UsesSDKActivity activity) {
        PopupBuilder popup = activity.popupManager.createPopup()
                .setMessage(activity.getString(R.string.should_logout))
                .setPositiveText(activity.getString(R.string.yes))
                .setNegativeText(activity.getString(R.string.no));
        popup.positiveListener = new LogoutConfirmListener(activity);
        popup.show();
    }

    /**
     * Progress popup with no positive button, kept in directionsDialog so a result or failure can
     * close it.
     */
    static void showCalculatingDirectionsDialog(UsesSDKActivity activity) {
        PopupBuilder popup = activity.popupManager.createPopup()
                .setTitle(activity.getString(R.string.calculate_directions))
                .setMessage("");
        popup.autoDismiss = false;
        activity.directionsDialog = popup.showProgress().hidePositiveButton().show();
    }

    /**
     * The progress popup is closed before the error is shown, so they do not stay open together.
     */
    static void showDirectionsFailedDialog(UsesSDKActivity activity) {
        activity.dismissDirectionsDialog();
        activity.popupManager.createPopup()
                .setTitle(activity.getString(R.string.popup_general_error_title))
                .setMessage(activity.getString(R.string.calculation_direction_failed_message))
                .show();
    }

    /**
     * Same ordering as showDirectionsFailedDialog: close the progress popup, then report that the
     * user is already at the destination.
     */
    static void showAlreadyAtDestinationDialog(UsesSDKActivity activity) {
        activity.dismissDirectionsDialog();
        activity.popupManager.createPopup()
                .setTitle(activity.getString(R.string.popup_general_error_title))
                .setMessage(activity.getString(R.string.calculation_direction_already_in_dest_message))
                .show();
    }

    /**
     * Same as showCalculatingDirectionsDialog with the recalculation title. It replaces whatever
     * handle directionsDialog held.
     */
    static void showRecalculatingDirectionsDialog(UsesSDKActivity activity) {
        PopupBuilder popup = activity.popupManager.createPopup()
                .setTitle(activity.getString(R.string.recalculate_directions))
                .setMessage("");
        popup.autoDismiss = false;
        activity.directionsDialog = popup.showProgress().hidePositiveButton().show();
    }

    /**
     * Makes the friends pane the SDK friends manager's share listener. onCreate calls it after
     * friendsPane is created.
     */
    static void registerFriendsPane(UsesSDKActivity activity) {
        SdkInstance.getFriendsManager().shareListener = activity.friendsPane;
    }

    PopupBuilder pendingDialog = null;


    PopupBuilder locationErrorPopup ;  // Shows dialog when location services are down
    /**
     * Stays true until the permission flow ends. It becomes false once the permission is held or
     * once onRequestPermissionsResult has used up its retries.
     */
    boolean permissionPending = true;
    /**
     * Decremented once per permission result. When it reaches 0, later results stop asking again.
     */
    private int permissionRetries = 3;
    /**
     * Gates selectPoi and handleIndoorLocation. It is set by requestLocationPermission and by a
     * successful permission result.
     */
    boolean locationPermissionGranted = false;

    // Hands the pending shared location state to a new listener
    public synchronized void attachShareLocationListener() {
        // The whole handover runs under ShareLocationResolver.lock, the same lock onResume takes
        // when it sets state. A result can therefore not arrive between storing the callback and
        // replaying the current state.
        ShareLocationResolver resolver = this.shareLocationResolver;
        ShareLocationCallback listener = new ShareLocationListener(this);
        synchronized (ShareLocationResolver.lock) {
            resolver.callback = listener;
            // The state code says which result the resolver holds: 1 a location, 2 a resolved
            // location with its query, 3 a POI, 4 an error for the query, 5 a status for the
            // query. Any other value replays nothing.
            switch (resolver.state) {
                case 1:
                    listener.onLocationUpdated(resolver.resolvedLocation);
                    break;
                case 2:
                    listener.onLocationResolved(resolver.resolvedLocation, resolver.query);
                    break;
                case 3:
                    listener.onPoiFound(resolver.resolvedPoi);
                    break;
                case 4:
                    listener.onError(resolver.query);
                    break;
                case 5:
                    listener.onStatus(resolver.query);
                    break;
                default:
                    break;
            }
            // With no result yet, a stored pending link is resolved here instead. Its
            // two-character prefix selects the handling.
            if (resolver.state == 0 && ShareLocationResolver.pendingLink != null) {
                // A "t_" link passes the rest to onStatus. For example, "t_abc" gives
                // onStatus("abc").
                if (ShareLocationResolver.pendingLink.startsWith("t_")) {
                    listener.onStatus(ShareLocationResolver.pendingLink.substring(2));
                } else if (ShareLocationResolver.pendingLink.startsWith("p_")) {
                    String linkValue = ShareLocationResolver.pendingLink.substring(2);
                    // A "p_" value containing a comma is parsed as coordinates and delivered at
                    // once. For example, "p_32.1,34.8" gives the location 32.1,34.8. Any other
                    // value is treated as a POI id and fetched, and ShareLocationPoiListener
                    // handles the answer.
                    if (linkValue.contains(",")) {
                        resolver.resolvedLocation = LocationUtils.parseLocation(linkValue);
                        listener.onLocationUpdated(resolver.resolvedLocation);
                    } else {
                        SdkInstance.getPoiManager().fetchPoi(linkValue, new ShareLocationPoiListener(resolver, listener));
                    }
                }
                // Every pending link handled at state 0 is logged with its prefix, whatever its
                // type.
                Analytics.logShareReferrer(ShareLocationResolver.pendingLink);
            }
        }
    }

    /**
     * Returns false when no destination is active, so onBackPressed and openMainMenu can go on.
     * Otherwise it deselects the POI on camera and markers, hides the POI sheet, returns the floor
     * picker to the location floor and restores the search prompt.
     */
    public boolean clearDestination() {
        if (!destinationActive){
            return false;
        }
        worldMapView.cameraController.setSelectedPoi(null, false);
        destinationActive = false;
        poiSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        floorsFragment.resetToLocationFloor();
        searchResultController.setSelectedPoi(null);

        searchBarText.setText(R.string.i_want_to_get_to);
        return true;
    }

    CalibrationPanel calibrationPanel;
    int calibrationLevel; // Magnetic accuracy from the service, 3 when calibrated

    /**
     * Selects the marker and the POI's floor, marks the map for redraw and moves the camera before
     * the details fragment is swapped in.
     */
    public void showPoiDetails (POI poi, boolean searchResult){


        searchBarText.setText(poi.getTitle());

        searchResultController.setSelectedPoi(poi);

        floorsFragment.setFloor(poi.getFloor(), true);
        worldMapView.pendingRedraw = true;

        worldMapView.cameraController.setSelectedPoi(poi, searchResult);

        androidx.fragment.app.FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        PoiInfoFragment fragment = new PoiInfoFragment();
        fragment.poi = poi;
        fragment.callback = new PoiActionListener(this);
        // replace puts a new PoiInfoFragment in place of the previous one, tagged with its class
        // name.
        fragmentTransaction.replace(R.id.bottom_sheet_fragment, fragment, PoiInfoFragment.class.getSimpleName());
        ReloadRunnable reloadRunnable = new ReloadRunnable(this);
        // Run once the transaction has been committed
        fragmentTransaction.runOnCommit(reloadRunnable);
        fragmentTransaction.commit();
    }

    public void shareLocationLink(String link) {
        ShareLocationResolver.openLink(context, link);
    }

    ShareLocationResolver shareLocationResolver;
    FloorsFragment floorsFragment;
    public User user;
    GuidelineController guidelineController;
    Guideline bottomPartGuideline;
    /**
     * Popup host fragment added in onCreate. Every createPopup call in this class goes through it,
     * and onBackPressed asks it to dismiss the current popup.
     */
    PopupFragment popupManager;

    /**
     * Switches the map between indoor and outdoor rendering, only while the current fix is indoor.
     * States -2 and 2 turn indoor mode on and any other value turns it off. For example, 2 then 2
     * again changes the map once, and a later 1 turns indoor mode off.
     */
    public synchronized void onMapModeChanged(int state) {
        if (currentLocation == null || !currentLocation.isIndoor()){
            return;
        }
        if (mapState == state){
            return;
        }
        mapState = state;
        if (state == -2 || state == 2){
            worldMapView.setIndoorMode(true);
        }else{
            worldMapView.setIndoorMode(false);
        }
    }

    /**
     * A null view, or no input method service, leaves the keyboard as it is.
     */
    public void hideKeyboard (View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Without location permission, the rationale is shown and no destination is set.
     */
    public void selectPoi(POI poi) { // Helper to select POI

        if (!locationPermissionGranted){
            showLocationRationale();
            return;
        }
        SearchHistoryStore historyStore = SearchHistoryStore.instance;
        // The history is edited under historyLock. An entry with the same id is removed, then the
        // POI is put first and the list saved. For example, selecting C in [A, C, B] gives [C, A,
        // B].
        if (poi != null && historyStore.history != null){
            synchronized (historyStore.historyLock){
                int indexToRemove = -1;
                for (int i = 0; i < historyStore.history.size(); i++){
                    if (historyStore.history.get(i).getId().equals(poi.getId())){
                        indexToRemove = i;
                        break;
                    }
                }
                if (indexToRemove!= -1){
                    historyStore.history.remove(indexToRemove);
                }
                historyStore.history.addFirst(poi);
                historyStore.saveList(historyStore.history, "NAVIN_SEARCH_HISTORY");
            }
        }
        // The destination is updated even when poi is null, and the favorite flag is then false.
        SdkInstance.getDirectionsManager().updateDestination(poi);
        boolean isFavorite = poi != null ? SearchHistoryStore.instance.favorites.contains(poi): false;
        Analytics.logUserNavigatesToPoint(currentLocation, poi != null ? poi.getName() : null, isFavorite);
    }

    /**
     * Each press closes one layer, in this order: search fragment, add-POI popup, current popup,
     * search screen, main menu, destination, settings sheet. Only then does it fall through to the
     * navigation or exit prompts.
     */
    @Override
    public void onBackPressed() { // Handle back button presses
        if (removeSearchFragment()){
            return;
        }
        // Closing the add-POI popup also resets its sub-selection and hides its back arrow and
        // subcategory list.
        if (addPoiPopup.popupContainer.getVisibility()== View.VISIBLE){
            addPoiPopup.resetSubSelection();
            addPoiPopup.topBarBack.setVisibility(View.GONE);
            addPoiPopup.subCategoriesContainer.setVisibility(View.GONE);
            if (addPoiPopup.popupContainer!=null){
                addPoiPopup.popupContainer.setVisibility(View.GONE);
            }
            return;
        }

        if (popupManager.tryDismissCurrent()){
            return;
        }

        if (searchScreen.hideSearchScreen()){
            return;
        }
        if (collapseMainMenu()){
            return;
        }
        if (clearDestination()){
            return;
        }

        if (settingsSheet.getState()!= BottomSheetBehavior.STATE_HIDDEN){
            settingsSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }
        // While routing is available, a press first collapses the directions fragment. Once
        // nothing is left to collapse, it asks whether to stop navigation. Without routing, it
        // asks whether to exit.
        if (DirectionsRouteListener.isRoutingAvailable()){
            if(!directionsFragment.collapse()){
                showStopNavigationDialog();
            }
        } else {
            PopupBuilder popup = popupManager.createPopup()
                    .setPositiveText(getString(R.string.yes))
                    .setNegativeText(getString(R.string.no))
                    .setMessage(getString(R.string.exit_navin));
            popup.positiveListener = new ExitDialogListener(this);
            popup.show();
        }
    }

    /**
     * Nothing is written to the bundle and super is not called, so the framework saves no view or
     * fragment state for this activity.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    /**
     * Order matters here. The window feature is requested before super.onCreate and
     * setContentView, and anything that looks up views runs only after setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The service client is started before any UI exists. Its LocationUpdateListener receives
        // updates for this activity.
        locationService = new NavinServiceClient(this, new LocationUpdateListener(this));
        locationService.start();

        navigationSettings = new NavigationSettings(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        // Let the action bar overlay the content
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);

        
        getSupportActionBar().hide();

        dialogManager = new DialogManager(getSupportFragmentManager());
        this.context = this;
        Analytics.init(getApplicationContext());
        this.searchResultController = new PoiMarkerManager(this, new SearchPoiListener(this));
        this.guidelineController = new GuidelineController(this);

        //initialising popup fragment manager
        androidx.fragment.app.FragmentTransaction popupFragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // The popup host must exist before the sensor check and the other popups below use
        // popupManager.
        this.popupManager = new PopupFragment();
        popupFragmentTransaction.add(R.id.popup_container, this.popupManager);
        popupFragmentTransaction.commit();

        // initialise fragments which are to be attached during app session
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // This transaction uses the framework FragmentManager, while the popup transaction above
        // used the support one.
        this.addPoiPopup = new AddPoiPopupFragment();
        this.addPoiPopup.selectionListener = new SessionResultListener(this);
        transaction.add(R.id.fragments, this.addPoiPopup);
        this.searchScreen= new SearchScreenFragment();
        this.searchScreen.searchCallback = new PoiSelectListener(this);
        this.friendsPane = new FriendsBottomPane();
        friendsPane.dialog =this.popupManager;
        // friendsPane gets popupManager as its dialog host and becomes the share listener before
        // it is attached.
        registerFriendsPane(this);
        transaction.add(R.id.fragments, this.friendsPane);
        transaction.add(R.id.fragments, this.searchScreen);
        SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.preferences = this.navigationSettings;
        transaction.add(R.id.settings_fragment_container, settingsFragment);
        // commit only schedules the transaction, so the containers from the layout set below exist
        // when it runs.
        transaction.commit();

        this.shareLocationResolver = new ShareLocationResolver();

        // Listen for call state changes
        this.callStateListener = new CallStateListener(this);
        // Listens to call state. onDestroy unregisters the same listener with LISTEN_NONE.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        int[] requiredSensor = new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD};
        // If either the accelerometer or the magnetometer is missing, the error popup is shown.
        // Its FinishDialogListener handles the positive button. break stops after the first
        // missing sensor, so at most one popup appears.
        for (int sensorType : requiredSensor) {
            if (sensorManager.getDefaultSensor(sensorType) == null) {
                PopupBuilder popup = this.popupManager.createPopup()
                        .setTitle(this.getString(R.string.popup_general_error_title))
                        .setMessage(this.getString(R.string.alert_no_sensor));
                popup.autoDismiss = false;
                popup.positiveListener = new FinishDialogListener(this);
                popup.show();
                break;
            }
        }

        VersionUpdatePrompt prompt = new VersionUpdatePrompt(this);

        String url = String.format("https://updates.app.example/versions/%s", "com.quarelia.app");
        // The version check is asynchronous. VersionCheckListener passes the result to the prompt.
        UrlFetcher.fetchAsync(new VersionCheckListener(prompt), url, false);

        Crashes.start(this, "YOUR_CRASH_REPORTING_APP_ID");
        Crashes.setProperty("changeset", "1f12e2ccf21d");
        Crashes.setProperty("build", "release");
        Crashes.setProperty("flavor", "");
        AuthManager authStore = SdkInstance.getAuthManager();

        // The identity property is set only when the SDK has an auth manager.
        if(authStore != null){
            Crashes.setProperty("cognitoId", authStore.identityId);
        }

        // Views and layout-declared fragments can be looked up only after this point.
        this.setContentView(R.layout.humapity_activity_main_general_drawer);

        // The floors fragment is declared in the layout and found through the framework manager.
        // Its listener sends floor events back here.
        this.floorsFragment = (FloorsFragment) getFragmentManager().findFragmentById(R.id.floors_fragment);
        this.floorsFragment.floorListener = new NavinEventListener(this);
        calibrationPanel = new CalibrationPanel(this);
        this.versionText = (TextView) findViewById(R.id.version);
        String versionText = String.format("%s - %s", "1f12e2ccf21d".substring(0, 5), "0.0.97 (beta)");
        this.versionText.setText(versionText);

        this.magnecticAccuracyCircle = (ImageView) findViewById(R.id.magneticAccuracyCircle);

        // The settings fragment receives the sheet behavior, so it can hide itself. The sheet
        // starts hidden.
        this.settingsSheet = BottomSheetBehavior.from(findViewById(R.id.settings_fragment_container));
        settingsFragment.bottomSheetBehavior = this.settingsSheet;
        this.settingsSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        this.bottomPartGuideline = (Guideline) findViewById(R.id.bottom_part_guideline);

        this.destinationActive = false;
        // destinationActive starts false to match the hidden POI sheet. BottomSheetStateCallback
        // follows the sheet's later state changes.
        this.poiSheet = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        this.poiSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        this.poiSheet.addBottomSheetCallback(new BottomSheetStateCallback(this));


        this.menuBackgroundCover = findViewById(R.id.main_menu_backgrund_cover);
        this.menuBackgroundCover.setVisibility(View.GONE);
        // Tapping the dimmed cover behind the menu goes to ActivityButtonClickListener.
        this.menuBackgroundCover.setOnClickListener(new ActivityButtonClickListener(this));

        this.mainMenuSheet = BottomSheetBehavior.from(findViewById(R.id.main_menu));
        // BottomSheetFadeCallback follows the main menu sheet as it moves. The sheet starts
        // hidden.
        this.mainMenuSheet.addBottomSheetCallback(new BottomSheetFadeCallback(this));
        this.mainMenuSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        
        // The search button and the search text share one listener, so tapping either opens
        // search.
        SearchConfirmClickListener searchOpener = new SearchConfirmClickListener(this);
        SearchClearClickListener voiceListener = new SearchClearClickListener(this);
        OpenMenuClickListener menuOpener = new OpenMenuClickListener(this);
        View searchButton = findViewById(R.id.search_bar_search_button);
        searchButton.setOnClickListener(searchOpener);
        this.searchBarText = findViewById(R.id.search_bar_text);
        this.searchBarText.setOnClickListener(searchOpener);
        this.searchBarText.setText(R.string.i_want_to_get_to);


        View voiceButton = findViewById(R.id.search_bar_voice_button);
        voiceButton.setOnClickListener(voiceListener);
        findViewById(R.id.search_bar_menu_button).setOnClickListener(menuOpener);

        //main menu click listeners
        findViewById(R.id.main_menu_popup_close_button).setOnClickListener(new CloseOverlayClickListener(this));
        findViewById(R.id.main_menu_popup_share_my_location).setOnClickListener(
                new LiveShareMenuClickListener(this)
        );

        findViewById(R.id.main_menu_popup_mark_my_parking).setOnClickListener(new ParkingMenuClickListener(this));
        findViewById(R.id.main_menu_popup_settings).setOnClickListener(new SelectTabClickListener(this));
        findViewById(R.id.main_menu_popup_share_navin).setOnClickListener(new ShareLocationClickListener(this));
        findViewById(R.id.main_menu_popup_support).setOnClickListener(new OpenSupportClickListener(this));

        findViewById(R.id.main_menu_popup_terms_conditions).setOnClickListener(new OpenTermsClickListener(this));
        findViewById(R.id.main_menu_popup_privacy_policy).setOnClickListener(new OpenPrivacyClickListener(this));

        findViewById(R.id.main_menu_popup_login_button).setOnClickListener(new SignInClickListener(this));
        findViewById(R.id.main_menu_popup_logout_button).setOnClickListener(new ShowSettingsClickListener(this));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);

        this.getSupportActionBar();
        // Created on the main thread, so the Handler uses the main looper.
        this.uiHandler = new Handler();

        this.wifiFingerprintText = findViewById(R.id.wifiFingerPrintTv);
        this.onScreenLogger = findViewById(R.id.onScreenLogger);
        this.walkingText = findViewById(R.id.isWalkingViewET);
        this.loadingPanel = (LinearLayout) findViewById(R.id.loadingPanel);
        this.angleStepText = findViewById(R.id.angleStepET);
        this.northButton = (FloatingActionButton) findViewById(R.id.map_button_north);
        this.northButton.setOnClickListener(new ResetTimerClickListener(this));
        View resumeButton = findViewById(R.id.map_button_center);
        resumeButton.setOnClickListener(new ResumeClickListener(this));

        // The add-POI button is made visible and opens the add-POI flow through
        // AddPoiClickListener.
        View addPoiButton = findViewById(R.id.map_button_add_poi);
        addPoiButton.setVisibility(View.VISIBLE);
        addPoiButton.setOnClickListener(new AddPoiClickListener(this));

        this.gfpText = this.findViewById(R.id.gfp);
        this.gfpText.setVisibility(View.GONE);
        this.angleStepText.setVisibility(View.GONE);

        Analytics.logAppStarted(this.currentLocation);

        // The map view receives the marker manager. MapCallback receives its POI events.
        this.worldMapView = new WorldMapView(this, this.searchResultController);
        this.worldMapView.handleCreate(savedInstanceState);
        this.worldMapView.poiHandler = new MapCallback(this);
        // A fix received before the map existed is passed to the map once it is created.
        if (this.currentLocation != null) {
            this.currentLocation.source = 13;
            this.worldMapView.updateLocation(this.currentLocation);
        }

        // When the permission is already held, the pending flag clears and location services are
        // checked now. Otherwise both wait for onRequestPermissionsResult.
        if (this.requestLocationPermission()){
            this.permissionPending = false;
            this.checkLocationServices();
        }
        this.directionsFragment = (DirectionsFragment) this.getSupportFragmentManager().findFragmentById(R.id.directions_fragment);
        this.directionsFragment.listener = new SearchBarVisibilityListener(this);
        // Built last because it needs both the map view and the directions fragment found above.
        // onResume and onDestroy toggle its routeActive.
        this.mapController = new DirectionsRouteListener(this.worldMapView, this.directionsFragment, new DirectionsListener(this));
    }

    /**
     * Hides the home icon, title and logo on the action bar and keeps the options menu empty.
     * Returning true still lets the menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(false);
            // On Honeycomb and older, the logo is made transparent and the home view and its
            // parent are hidden as well.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB){
                bar.setLogo(new ColorDrawable(Color.TRANSPARENT));
                View homeView = findViewById(android.R.id.home);
                if (homeView != null) {
                    View parent = (View) homeView.getParent();
                    parent.setVisibility(View.GONE);
                    homeView.setVisibility(View.GONE);
                }
            }
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayUseLogoEnabled(false);
            bar.setHomeButtonEnabled(false);
        }

        return true;
    }

    /**
     * Releases what onCreate and onResume set up: map resources, the service binding, the call
     * listener and the directions listener. It also marks the route listener inactive.
     */
    @Override
    public void onDestroy() {
        if (this.worldMapView != null) {
            this.worldMapView.handleDestroy();
        }
        this.locationService.doUnbindService();
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(this.callStateListener, PhoneStateListener.LISTEN_NONE);
        this.mapController.routeActive = false;
        SdkInstance.getDirectionsManager().listener = null;
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Undoes the listeners that onResume sets: the debug log and auth listeners are cleared, the
     * map is paused and the service gets a message.
     */
    @Override
    public void onPause() { // Detach listeners and pause the map

        getApplicationContext();

        NavinApplication.onPause();

        DebugLog.listener = null;
        SdkInstance.getAuthManager().setListener(null);
        this.worldMapView.handlePause();
        locationService.sendMessage(4097, null);
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0, from requestLocationPermission, is handled. Other codes are
        // ignored.
        switch (requestCode) {
            case 0: {
                // Each result uses one retry. With the start value of 3, the first three results
                // can ask again, and the fourth only ends the pending state.
                if (permissionRetries > 0){
                    permissionRetries--;
                    // An empty result array counts as denied, and so does any single denied entry.
                    boolean permissionGranted = grantResults.length > 0;
                    for (int i: grantResults){
                        if (i!=PackageManager.PERMISSION_GRANTED){
                            permissionGranted = false;
                        }
                    }
                    // After a denial, requestLocationPermission runs again. It returns true only
                    // if the permission is now held; otherwise it asks again or shows the
                    // rationale.
                    if (permissionGranted || this.requestLocationPermission()){
                        locationPermissionGranted = true;
                        permissionPending = false;
                        checkLocationServices();
                        locationService.sendMessage(4099, null);
                    }
                } else {
                    // No retries left: the pending state ends and locationPermissionGranted is
                    // left unchanged.
                    permissionPending = false;
                }
            }
        }
    }

    /**
     * Runs on the service's handshake reply, the first moment the service takes messages. With the
     * permission already held, message 4099 starts scanning and updates here.
     */
    void handleIndoorLocation() {
        if (locationPermissionGranted) {
            locationService.sendMessage(4099, null);
        }
    }

    /**
     * Resumes work in this order: schedules the app's one-time work, resolves an incoming link,
     * reloads history and parking, reattaches listeners, reconnects the service and re-adds the
     * map view.
     */
    @Override
    public void onResume() { // Resume tasks on return to the app
        NavinApplication app = (NavinApplication) getApplicationContext();

        // postRunScheduled makes sure the app's work request is enqueued only once per application
        // object, however often the activity resumes.
        if(!app.postRunScheduled) {
            app.workManager.enqueue(Collections.singletonList(app.workRequest));
            app.postRunScheduled = true;
        }

        NavinApplication.postRunFlag = true;
        DirectionsManager directionsManager = SdkInstance.getDirectionsManager();
        if (directionsManager != null){
            directionsManager.stateStore.cache.updateLanguage();
        }

        // Resolve a location, address or token passed in by an incoming link
        ShareLocationResolver resolver = this.shareLocationResolver;
        Intent intent = getIntent();
        // The labeled block lets a link with neither query parameters nor a fragment skip the rest
        // of the link handling without returning from onResume.
        checkIntent: {
            if (intent != null) {
                intent.getAction();
                Uri data = intent.getData();
                // The link is consumed once, so a later resume does not resolve it again.
                intent.setData(null);
                if (data != null) {
                    // geo links: for "geo:0,0?q=32.1,34.8", the part after "q=" up to the next "&"
                    // becomes the query "32.1,34.8". Without "q=", the part after "geo:" itself
                    // must be coordinates.
                    if ("geo".equals(data.getScheme())) {
                        Analytics.logShareGeo(data.getPath());
                        String schemeSpecificPart = data.getEncodedSchemeSpecificPart();
                        if (schemeSpecificPart.contains("q=")) {
                            int queryStart = schemeSpecificPart.indexOf("q=");
                            int queryEnd = schemeSpecificPart.indexOf("&", queryStart);
                            String query;
                            if (queryEnd == -1) {
                                query = schemeSpecificPart.substring(queryStart + 2);
                            } else {
                                query = schemeSpecificPart.substring(queryStart + 2, queryEnd);
                            }
                            // An empty query, as in "geo:0,0?q=", is ignored.
                            if (query != null && query.length() > 0) {
                                // Accepts two decimal numbers separated by a comma, with optional
                                // spaces around it, plus an optional third number. Both of the
                                // first two need a decimal point, so "32,34" fails and goes to
                                // geocoding.
                                if (query.matches("\\-?\\d+\\.\\d+ ?, ?\\-?\\d+\\.\\d+( ?, ?\\-?\\d+(\\.\\d+)?)?")) {
                                    resolver.resolvedLocation = LocationUtils.parseLocation(query);
                                    synchronized (ShareLocationResolver.lock) {
                                        resolver.state = 1;
                                        if (resolver.callback != null) {
                                            resolver.callback.onLocationUpdated(resolver.resolvedLocation);
                                        }
                                    }
                                } else {
                                    // Any other text is sent for geocoding with spaces written as
                                    // %20. The answer comes back through ShareLocationLatLngListener,
                                    // not here.
                                    resolver.query = query;
                                    ShareLocationLatLngListener geocodeListener = new ShareLocationLatLngListener(resolver, query);
                                    String geocodeUrl = "https://maps.googleapis.com/maps/api/geocode/json?address="
                                            + query.replace(" ", "%20") + "&key=YOUR_GOOGLE_MAPS_API_KEY";
                                    UrlFetcher.fetchAsync(new GeocodeLatLngCallback(geocodeListener), geocodeUrl, true);
                                }
                            }
                        } else {
                            // Slashes are removed, so "geo:32.1,34.8/" still matches. A value that
                            // does not match is dropped silently.
                            String coordinates = schemeSpecificPart.trim().replace("/", "");
                            if (coordinates.matches("\\-?\\d+\\.\\d+ ?, ?\\-?\\d+\\.\\d+( ?, ?\\-?\\d+(\\.\\d+)?)?")) {
                                resolver.resolvedLocation = LocationUtils.parseLocation(coordinates);
                                synchronized (ShareLocationResolver.lock) {
                                    resolver.state = 1;
                                    if (resolver.callback != null) {
                                        resolver.callback.onLocationUpdated(resolver.resolvedLocation);
                                    }
                                }
                            }
                        }
                    } else if ("http".equals(data.getScheme()) || "https".equals(data.getScheme())
                            || "navin".equals(data.getScheme())) {
                        // http, https and navin links carry the destination in q or to and a token
                        // in t. Without a query string, all three stay null.
                        String queryParameter;
                        String toParameter;
                        String tokenParameter;
                        if (data.getQuery() != null) {
                            queryParameter = data.getQueryParameter("q");
                            toParameter = data.getQueryParameter("to");
                            tokenParameter = data.getQueryParameter("t");
                        } else {
                            queryParameter = null;
                            toParameter = null;
                            tokenParameter = null;
                        }
                        // With none of the three parameters, the fragment is read instead. For
                        // example, "#/to/mall" splits into "", "to" and "mall", so "mall" becomes
                        // the query, and "#/token/x1" gives the token "x1". A null fragment ends
                        // link handling.
                        if (queryParameter == null && tokenParameter == null && toParameter == null) {
                            String fragment = data.getFragment();
                            if (fragment == null) {
                                break checkIntent;
                            }
                            String[] fragmentParts = fragment.split("/");
                            if (fragmentParts.length > 2) {
                                String key = fragmentParts[1];
                                String value = fragmentParts[2];
                                if ("to".equals(key)) {
                                    queryParameter = value;
                                } else if ("token".equals(key)) {
                                    tokenParameter = value;
                                }
                            }
                        }
                        if (queryParameter != null && queryParameter.length() > 0
                                || toParameter != null && toParameter.length() > 0) {
                            // q wins over to when both are non-empty.
                            resolver.query = queryParameter == null || queryParameter.length() == 0 ? toParameter : queryParameter;
                            if (resolver.query.matches("\\-?\\d+\\.\\d+ ?, ?\\-?\\d+\\.\\d+( ?, ?\\-?\\d+(\\.\\d+)?)?")) {
                                synchronized (ShareLocationResolver.lock) {
                                    resolver.state = 1;
                                    resolver.resolvedLocation = LocationUtils.parseLocation(resolver.query);
                                    if (resolver.callback != null) {
                                        resolver.callback.onLocationUpdated(resolver.resolvedLocation);
                                    }
                                }
                                Analytics.logShareGeo(data.toString());
                            } else {
                                // Text that is not coordinates is looked up as a POI.
                                // ShareLocationPoiResultListener receives the result.
                                SdkInstance.getPoiManager().fetchPoi(resolver.query, new ShareLocationPoiResultListener(resolver, data));
                            }
                        } else if (tokenParameter != null && tokenParameter.length() > 0) {
                            // A token moves the resolver to state 5. The token goes to a callback
                            // that is already attached, or it waits for
                            // attachShareLocationListener to replay it.
                            synchronized (ShareLocationResolver.lock) {
                                resolver.state = 5;
                                resolver.query = tokenParameter;
                                if (resolver.callback != null) {
                                    resolver.callback.onStatus(resolver.query);
                                }
                            }
                            Analytics.logShareLocationNavin();
                        }
                    }
                }
            }
        }
        // The history store is initialized before updateParkingMarker, which reads its
        // lastParking.
        SearchHistoryStore.initialize(this);
        updateParkingMarker(null);
        // A dialog manager is created only when none exists.
        if (this.dialogManager==null){
            this.dialogManager = new DialogManager(this.getSupportFragmentManager());
        }
        // These two listeners are the ones onPause cleared.
        SdkInstance.getAuthManager().setListener(new UserListener(this));
        DebugLog.listener = new ListenerStub(this);

        Analytics.init(this.context);

        NavinServiceClient locationService = this.locationService;
        // Checking isBound and acting on it happen under the client's messenger lock, so the bound
        // state cannot change between the test and the message or start.
        synchronized (locationService.incomingMessenger) {
            if (locationService.isBound) {
                locationService.sendMessage(4098, null);
            } else {
                locationService.start();
            }
        }

        DirectionsRouteListener mapController = this.mapController;
        // The route listener becomes active again, and the directions fragment is shown only while
        // routing is available.
        mapController.routeActive = true;
        if (DirectionsRouteListener.isRoutingAvailable()){
            mapController.fragment.show();
        }else{
            mapController.fragment.hide();
        }
        // DirectionsManager events come back to the route listener. onDestroy sets this back to
        // null.
        SdkInstance.getDirectionsManager().listener = mapController;

        this.context = this;

        this.worldMapView.handleResume();
        FrameLayout containerView = (FrameLayout) findViewById(R.id.world_map_view_container);
        // The container is emptied first, so the single WorldMapView instance is added to it only
        // once.
        containerView.removeAllViews();
        containerView.addView(worldMapView);

        // Each resume starts with no destination selected.
        clearDestination();
        super.onResume();

    }

}

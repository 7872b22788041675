package com.quarelia.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quarelia.app.search.SearchHistoryStore;
import com.quarelia.sdk.poi.POI;

public class PoiInfoFragment extends Fragment implements View.OnClickListener {
    PoiDrawerListener callback;
    /**
     * The POI shown in the drawer. It is read here when the view is built and again on every
     * click. FavoriteClickListener also reads it through its owner reference, so if it is
     * reassigned, later clicks act on the new value while the texts keep the old one.
     */
    POI poi;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false, because a fragment returns its view for the framework
        // to attach rather than adding it to the container itself.
        View inflate = layoutInflater.inflate(R.layout.poi_info_drawer, viewGroup, false);
        POI poi = this.poi;
        // Without a POI the layout is returned as inflated: no texts are set, no rows are hidden
        // and no click listeners are wired.
        if (poi == null) {
            return inflate;
        }
        SearchHistoryStore instance = SearchHistoryStore.instance;
        // The star is drawn from an equals test against the list that includes parking. This is
        // the same test FavoriteClickListener uses to choose between adding and removing, so the
        // star shown and the action a tap takes agree.
        boolean contains = instance.getFavoritesWithParking().contains(this.poi);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.poi_info_favorite);
        imageView.setImageResource(contains ? R.drawable.ic_favorite_full : R.drawable.ic_favorite_empty);
        // The listener gets the same store and this exact icon, so it can edit the list and flip
        // the icon in place without looking the view up again.
        imageView.setOnClickListener(new FavoriteClickListener(this, instance, imageView));
        ((TextView) inflate.findViewById(R.id.poi_info_title)).setText(poi.getTitle());
        TextView textView = (TextView) inflate.findViewById(R.id.poi_info_subtitle);
        // Maps the numeric type to a label resource, for example type 7 gives poi_type_bathroom
        // and type 24 gives poi_type_parking. Any type with no case keeps poi_type_default: that
        // is anything at or below 1, 25 to 27, 117 to 199, or above 212.
        int type = poi.getType();
        int i = R.string.poi_type_default;
        switch (type) {
            case 2:
                i = R.string.poi_type_atm;
                break;
            case 3:
                i = R.string.poi_type_cooler;
                break;
            case 4:
                i = R.string.poi_type_smoking;
                break;
            case 5:
                i = R.string.poi_type_elevator;
                break;
            case 6:
                i = R.string.poi_type_restaurant;
                break;
            case 7:
                i = R.string.poi_type_bathroom;
                break;
            case 8:
                i = R.string.poi_type_store;
                break;
            case 9:
                i = R.string.poi_type_exit;
                break;
            case 10:
                i = R.string.poi_type_entrance;
                break;
            case 11:
                i = R.string.poi_type_stairs;
                break;
            case 12:
                i = R.string.poi_type_bar;
                break;
            case 13:
                i = R.string.poi_type_cafe;
                break;
            case 14:
                i = R.string.poi_type_footwear;
                break;
            case 15:
                i = R.string.poi_type_gifts;
                break;
            case 16:
                i = R.string.poi_type_infant_fashion;
                break;
            case 17:
                i = R.string.poi_type_men_fashion;
                break;
            case 18:
                i = R.string.poi_type_women_fashion;
                break;
            case 19:
                i = R.string.poi_type_escalator;
                break;
            case 20:
                i = R.string.poi_type_bus;
                break;
            case 21:
                i = R.string.poi_type_taxi;
                break;
            case 22:
                i = R.string.poi_type_train;
                break;
            case 23:
                i = R.string.poi_type_entrance_and_exit;
                break;
            case 24:
                i = R.string.poi_type_parking;
                break;
            // From here on the cases are not in numeric order (41, 43, 38 to 40, 42, 74, then 28
            // onward). Check the whole switch before adding a type, because a repeated case label
            // will not compile.
            case 41:
                i = R.string.poi_type_place;
                break;
            case 43:
                i = R.string.poi_type_food;
                break;
            case 38:
                i = R.string.poi_type_gate;
                break;
            case 39:
                i = R.string.poi_type_gate_on_left;
                break;
            case 40:
                i = R.string.poi_type_gate_on_right;
                break;
            case 42:
                i = R.string.poi_type_closure;
                break;
            case 74:
                i = R.string.poi_type_homeware;
                break;
            case 28:
                i = R.string.poi_type_fashion;
                break;
            case 29:
                i = R.string.poi_type_grocery;
                break;
            case 30:
                i = R.string.poi_type_medical;
                break;
            case 31:
                i = R.string.poi_type_clinic;
                break;
            case 32:
                i = R.string.poi_type_department;
                break;
            case 33:
                i = R.string.poi_type_doctor;
                break;
            case 34:
                i = R.string.poi_type_wine;
                break;
            case 35:
                i = R.string.poi_type_toilet_men;
                break;
            case 36:
                i = R.string.poi_type_toilet_women;
                break;
            case 37:
                i = R.string.poi_type_toilet_handicap;
                break;
            case 44:
                i = R.string.poi_type_campus_gate;
                break;
            case 45:
                i = R.string.poi_type_campus_gate_entrance_only;
                break;
            case 46:
                i = R.string.poi_type_campus_gate_exit_only;
                break;
            case 47:
                i = R.string.poi_type_ramp;
                break;
            case 48:
                i = R.string.poi_type_campus_ramp;
                break;
            case 49:
                i = R.string.poi_type_campus_stairs;
                break;
            case 50:
                i = R.string.poi_type_kitchen;
                break;
            case 51:
                i = R.string.poi_type_gas_station;
                break;
            case 52:
                i = R.string.poi_type_waiting_area;
                break;
            case 53:
                i = R.string.poi_type_storage_rental;
                break;
            case 54:
                i = R.string.poi_type_administration;
                break;
            case 55:
                i = R.string.poi_type_parking_tickets;
                break;
            case 56:
                i = R.string.poi_type_information;
                break;
            case 57:
                i = R.string.poi_type_sports;
                break;
            case 58:
                i = R.string.poi_type_vending_machine;
                break;
            case 59:
                i = R.string.poi_type_accessible_entrance;
                break;
            case 60:
                i = R.string.poi_type_moving_walkway;
                break;
            case 61:
                i = R.string.poi_type_cloakroom;
                break;
            case 62:
                i = R.string.poi_type_family_room;
                break;
            case 63:
                i = R.string.poi_type_bank;
                break;
            case 64:
                i = R.string.poi_type_pharmacy;
                break;
            case 65:
                i = R.string.poi_type_gym;
                break;
            case 66:
                i = R.string.poi_type_swimming_pool;
                break;
            case 67:
                i = R.string.poi_type_food_court;
                break;
            case 68:
                i = R.string.poi_type_car_wash;
                break;
            case 69:
                i = R.string.poi_type_car_service_station;
                break;
            case 70:
                i = R.string.poi_type_post_office;
                break;
            case 71:
                i = R.string.poi_type_logistics;
                break;
            case 72:
                i = R.string.poi_type_interior_playground;
                break;
            case 73:
                i = R.string.poi_type_kids_room;
                break;
            case 75:
                i = R.string.poi_type_intensive_care_unit;
                break;
            case 76:
                i = R.string.poi_type_classroom;
                break;
            case 77:
                i = R.string.poi_type_auditorium;
                break;
            case 78:
                i = R.string.poi_type_academic_administration;
                break;
            case 79:
                i = R.string.poi_type_laboratory;
                break;
            case 80:
                i = R.string.poi_type_library;
                break;
            case 81:
                i = R.string.poi_type_lockers;
                break;
            case 82:
                i = R.string.poi_type_computer_lab;
                break;
            case 83:
                i = R.string.poi_type_tech_lab;
                break;
            case 84:
                i = R.string.poi_type_design_lab;
                break;
            case 85:
                i = R.string.poi_type_office;
                break;
            case 86:
                i = R.string.poi_type_room;
                break;
            case 87:
                i = R.string.poi_type_meeting_room;
                break;
            case 88:
                i = R.string.poi_type_reception;
                break;
            case 89:
                i = R.string.poi_type_showers;
                break;
            case 90:
                i = R.string.poi_type_printing;
                break;
            case 91:
                i = R.string.poi_type_fax_machine;
                break;
            case 92:
                i = R.string.poi_type_bus_platform;
                break;
            case 93:
                i = R.string.poi_type_train_platform;
                break;
            case 94:
                i = R.string.poi_type_meeting_point;
                break;
            case 95:
                i = R.string.poi_type_airport_shuttle;
                break;
            case 96:
                i = R.string.poi_type_bike_storage;
                break;
            case 97:
                i = R.string.poi_type_shared_scooter_docking_station;
                break;
            case 98:
                i = R.string.poi_type_shared_bike_docking_station;
                break;
            case 99:
                i = R.string.poi_type_share_location;
                break;
            case 100:
                i = R.string.poi_type_baggage_claim;
                break;
            case 101:
                i = R.string.poi_type_car_rental;
                break;
            case 102:
                i = R.string.poi_type_bike_lane_origin;
                break;
            case 103:
                i = R.string.poi_type_pedestrian_crossing;
                break;
            case 104:
                i = R.string.poi_type_ticket_machine;
                break;
            case 105:
                i = R.string.poi_type_ticket_desk;
                break;
            case 106:
                i = R.string.poi_type_airport_gate;
                break;
            case 107:
                i = R.string.poi_type_transport_information;
                break;
            case 108:
                i = R.string.poi_type_fire_extinguisher;
                break;
            case 109:
                i = R.string.poi_type_first_aid;
                break;
            case 110:
                i = R.string.poi_type_defibrillator;
                break;
            case 111:
                i = R.string.poi_type_bomb_shelter;
                break;
            case 112:
                i = R.string.poi_type_police;
                break;
            case 113:
                i = R.string.poi_type_fire_department;
                break;
            case 114:
                i = R.string.poi_type_emergency_medical_services;
                break;
            case 115:
                i = R.string.poi_type_lost_and_found;
                break;
            case 116:
                i = R.string.poi_type_emergency_exit;
                break;
            // Types 200 to 212 form a separate block after 116; values between them fall back to
            // the default label.
            case 200:
                i = R.string.poi_type_alert_danger;
                break;
            case 201:
                i = R.string.poi_type_alert_deal;
                break;
            case 202:
                i = R.string.poi_type_alert_message;
                break;
            case 203:
                i = R.string.poi_type_alert_obstacle;
                break;
            case 204:
                i = R.string.poi_type_alert_sale;
                break;
            case 205:
                i = R.string.poi_type_alert_clearence;
                break;
            case 206:
                i = R.string.poi_type_alert_hazard;
                break;
            case 207:
                i = R.string.poi_type_alert_incorect_turn;
                break;
            case 208:
                i = R.string.poi_type_alert_wrong_label;
                break;
            case 209:
                i = R.string.poi_type_alert_incorrect_route;
                break;
            case 210:
                i = R.string.poi_type_alert_missing_path;
                break;
            case 211:
                i = R.string.poi_type_alert_incorrect_text;
                break;
            case 212:
                i = R.string.poi_type_alert_general_map_issue;
                break;
        }
        // setText with an int looks the value up as a string resource, so every branch must leave
        // i holding a string id, not a number to print.
        textView.setText(i);
        TextView textView2 = (TextView) inflate.findViewById(R.id.poi_info_building);
        POI poi2 = this.poi;
        String string;
        // Outdoor POIs get no location line. Campus POIs show only the graph title. Every other
        // POI shows the graph title and floor name formatted through building_floor_number.
        if (poi2.isOutdoor()) {
            string = null;
        } else if (poi2.isCampus()) {
            string = poi2.getGraphTitle();
        } else {
            // getActivity() is null while the fragment is not attached to an activity. The format
            // string cannot be resolved then, so the location line is hidden instead.
            Activity activity = getActivity();
            string = activity != null
                    ? activity.getString(R.string.building_floor_number, poi2.getGraphTitle(), poi2.getFloorName())
                    : null;
        }
        // A null string, including a campus POI whose getGraphTitle() returns null, hides the view
        // with GONE so it takes no space. Otherwise it is made visible explicitly, since the
        // layout's default is not relied on.
        if (string == null) {
            textView2.setVisibility(View.GONE);
        } else {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(string);
        }
        inflate.findViewById(R.id.poi_info_navigate_button).setOnClickListener(this);
        inflate.findViewById(R.id.poi_info_share_button).setOnClickListener(this);
        View findViewById = inflate.findViewById(R.id.poi_info_im_here_button);
        View findViewById2 = inflate.findViewById(R.id.poi_info_cancel_parking_button);
        if (this.poi.getType() == -2) {
            findViewById.setVisibility(View.GONE);
            findViewById2.setOnClickListener(this);
        } else {
            findViewById.setOnClickListener(this);
            findViewById2.setVisibility(View.GONE);
        }
        // The image, address, hours, phone, website and details rows are hidden for every POI;
        // nothing in this method fills them.
        inflate.findViewById(R.id.poi_info_image_container).setVisibility(View.GONE);
        inflate.findViewById(R.id.poi_info_address_icon).setVisibility(View.GONE);
        inflate.findViewById(R.id.poi_info_address_text).setVisibility(View.GONE);
        inflate.findViewById(R.id.poi_info_time_icon).setVisibility(View.GONE);
        inflate.findViewById(R.id.poi_info_time_is_open_text).setVisibility(View.GONE);
        inflate.findViewById(R.id.poi_info_time_text).setVisibility(View.GONE);
        inflate.findViewById(R.id.poi_info_phone_icon).setVisibility(View.GONE);
        inflate.findViewById(R.id.poi_info_phone_text).setVisibility(View.GONE);
        inflate.findViewById(R.id.poi_info_website_icon).setVisibility(View.GONE);
        inflate.findViewById(R.id.poi_info_website_text).setVisibility(View.GONE);
        inflate.findViewById(R.id.poi_info_details_icon).setVisibility(View.GONE);
        inflate.findViewById(R.id.poi_info_details_text).setVisibility(View.GONE);
        return inflate;
    }

    @Override
    public void onClick(View view) {
        // Copied to a local so the null check and the call below use the same reference.
        PoiDrawerListener poiDrawerListener = this.callback;
        if (poiDrawerListener == null) {
            return;
        }
        // Ids are compared with if/else rather than a switch on R.id values. An id not listed here
        // falls through with no callback.
        int id = view.getId();
        if (id == R.id.poi_info_cancel_parking_button) {
            // Cancel parking passes no POI. The other three hand over this.poi as it is at click
            // time.
            poiDrawerListener.onCancelParkingClicked();
        } else if (id == R.id.poi_info_im_here_button) {
            poiDrawerListener.onImHereClicked(this.poi);
        } else if (id == R.id.poi_info_navigate_button) {
            poiDrawerListener.onNavigateClicked(this.poi);
        } else if (id == R.id.poi_info_share_button) {
            poiDrawerListener.onShareClicked(this.poi);
        }
    }
}

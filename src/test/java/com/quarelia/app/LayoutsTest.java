package com.quarelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every layout inflates, and holds each view the code finds in it, of the type the code casts it
 * to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsTest {
    private View root;

    private void inflate(int layout) {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        root = LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
    }

    private void has(Class<?> type, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            assertTrue(root.getResources().getResourceEntryName(id), type.isInstance(view));
        }
    }

    @Test
    public void screensAndDialogsHoldTheirViews() {
        inflate(R.layout.splash);
        inflate(R.layout.popups);
        has(TextView.class, R.id.popup_title, R.id.popup_text, R.id.popup_horizontal_positive,
                R.id.popup_horizontal_negative, R.id.popup_vertical_positive, R.id.popup_vertical_negative);
        has(ImageView.class, R.id.popup_image);
        has(ViewGroup.class, R.id.popup_content_container);
        has(View.class, R.id.popup_cover, R.id.popup_container, R.id.popup_horizontal_buttons, R.id.popup_vertical_buttons);

        inflate(R.layout.floor_slider);
        assertTrue(root instanceof ConstraintLayout);
        has(NestedScrollView.class, R.id.floors_scroller);
        has(RecyclerView.class, R.id.floors_rv);
        has(View.class, R.id.floors_upper_fade, R.id.floors_lower_fade);
        inflate(R.layout.floor_slider_item);
        has(TextView.class, R.id.floor_text);
        has(ImageView.class, R.id.floor_background);
        has(View.class, R.id.floor_physical_circle);

        inflate(R.layout.directions_drawer);
        has(ImageView.class, R.id.directions_steps_close_button, R.id.directions_next_icon);
        has(ExpandableLayout.class, R.id.directions_expendable_previous, R.id.directions_expendable_next);
        has(RecyclerView.class, R.id.directions_recycler_previous, R.id.directions_recycler_next);
        has(TextView.class, R.id.directions_next_meters, R.id.directions_next_text, R.id.directions_bottom_bar_eta_value,
                R.id.directions_bottom_bar_minutes_label, R.id.directions_bottom_bar_minutes_value,
                R.id.directions_bottom_bar_meters_label, R.id.directions_bottom_bar_meters_value);
        has(View.class, R.id.directions_menu_button, R.id.directions_bottom_bar_stop_button, R.id.directions_next);
        inflate(R.layout.directions_drawer_item);
        has(ImageView.class, R.id.directions_item_icon);
        has(TextView.class, R.id.directions_item_meters, R.id.directions_item_text);
        has(View.class, R.id.directions_item_upper, R.id.directions_item_lower);

        inflate(R.layout.poi_info_drawer);
        has(ImageView.class, R.id.poi_info_favorite);
        has(TextView.class, R.id.poi_info_title, R.id.poi_info_subtitle, R.id.poi_info_building);
        has(View.class, R.id.poi_info_navigate_button, R.id.poi_info_share_button, R.id.poi_info_im_here_button,
                R.id.poi_info_cancel_parking_button, R.id.poi_info_image_container, R.id.poi_info_address_icon,
                R.id.poi_info_address_text, R.id.poi_info_time_icon, R.id.poi_info_time_is_open_text,
                R.id.poi_info_time_text, R.id.poi_info_phone_icon, R.id.poi_info_phone_text, R.id.poi_info_website_icon,
                R.id.poi_info_website_text, R.id.poi_info_details_icon, R.id.poi_info_details_text);

        inflate(R.layout.settings_screen);
        has(View.class, R.id.settings_screen_close);
        has(SwitchMaterial.class, R.id.settings_screen_option_avoid_stairs_checkbox,
                R.id.settings_screen_option_avoid_escalators_checkbox, R.id.settings_screen_option_avoid_elevators_checkbox,
                R.id.settings_screen_option_accessible_entrance_checkbox,
                R.id.settings_screen_option_enable_voice_guidance_checkbox);
        has(TabLayout.class, R.id.settings_screen_option_outdoor_mode_selector);
        assertTrue(((TabLayout) root.findViewById(R.id.settings_screen_option_outdoor_mode_selector)).getTabCount() == 2);

        inflate(R.layout.search_screen);
        has(View.class, R.id.search_screen_back_button, R.id.search_screen_voice_button, R.id.search_screen_clear_button,
                R.id.search_screen_favorites_title, R.id.search_screen_history_title,
                R.id.search_screen_sep_after_favorites, R.id.search_screen_searching_message);
        has(EditText.class, R.id.search_screen_text);
        has(RecyclerView.class, R.id.search_screen_favorites_recycler, R.id.search_screen_history_recycler,
                R.id.search_screen_results_recycler);
        inflate(R.layout.search_item);
        has(ImageView.class, R.id.search_item_icon);
        has(TextView.class, R.id.search_item_distance, R.id.search_item_title, R.id.search_item_subtitle);
        has(View.class, R.id.search_item_decorator);

        inflate(R.layout.select_location);
        has(View.class, R.id.select_location_select_button, R.id.select_location_top_close);
        // The Nv*Button views show the label their nv_button_options attribute gives
        TextView label = root.findViewById(R.id.select_location_select_button).findViewById(R.id.navin_button_text);
        assertEquals(root.getResources().getString(R.string.select_location), label.getText().toString());
        inflate(R.layout.login_layout);
        has(TextView.class, R.id.welcomeTitleText, R.id.signUpButton);
        has(EditText.class, R.id.emailEditText, R.id.passwordEditText);
        has(ProgressBar.class, R.id.login_progress_bar);
        has(Button.class, R.id.loginButton);
        inflate(R.layout.sign_up_layout);
        has(TextView.class, R.id.cancelButton);
        has(EditText.class, R.id.nameEditText, R.id.emailEditText, R.id.passwordEditText, R.id.passwordConfirmEditText);
        has(ProgressBar.class, R.id.signup_progress_bar);
        has(Button.class, R.id.confirmButton);
        inflate(R.layout.toc_popup);
        has(TextView.class, R.id.toc_popup_link);

        inflate(R.layout.live_share_location_layout);
        has(View.class, R.id.live_share_location_close, R.id.live_share_location_share, R.id.live_share_location_resend,
                R.id.live_share_location_stop);
        has(TextView.class, R.id.live_share_location_name, R.id.live_share_location_explaination,
                R.id.live_share_location_time_remaining);
        has(Spinner.class, R.id.live_share_location_ttl);
        inflate(R.layout.shared_friends_view_layout);
        has(LinearLayout.class, R.id.shared_friends_view_navinners);
        inflate(R.layout.shared_friends_naviner_layout);
        has(TextView.class, R.id.shared_friends_naviner_name);

        inflate(R.layout.add_poi_fragment_layout);
        has(ConstraintLayout.class, R.id.poi_main_categories_container, R.id.poi_sub_categories_container,
                R.id.poi_3_sub_categories, R.id.poi_2_sub_categories);
        has(View.class, R.id.fragment_poi_popup_container, R.id.add_poi_shop_container, R.id.add_poi_medical_container,
                R.id.add_poi_gate_container, R.id.add_poi_food_container, R.id.add_poi_parking_container,
                R.id.add_poi_restroom_container, R.id.add_poi_hazard_container, R.id.add_poi_deal_container,
                R.id.add_poi_map_chat_container, R.id.add_poi_map_issue_container, R.id.add_poi_place_container,
                R.id.add_poi_closure_container, R.id.add_poi_top_bar_back, R.id.add_poi_top_bar_background,
                R.id.add_poi_close_button);
        has(ImageView.class, R.id.add_poi_shop_icon, R.id.add_poi_medical_icon, R.id.add_poi_gate_icon,
                R.id.add_poi_food_icon, R.id.add_poi_parking_icon, R.id.add_poi_restroom_icon, R.id.add_poi_hazard_icon,
                R.id.add_poi_deal_icon, R.id.add_poi_map_chat_icon, R.id.add_poi_map_issue_icon, R.id.add_poi_place_icon,
                R.id.add_poi_closure_icon, R.id.add_poi_snapshot_background, R.id.poi_category_icon);
        has(TextView.class, R.id.add_poi_map_issue_label, R.id.add_poi_send, R.id.poi_category_text);
        has(EditText.class, R.id.add_poi_description_text);
        View three = root.findViewById(R.id.poi_3_sub_categories), two = root.findViewById(R.id.poi_2_sub_categories);
        root = three;
        has(ImageView.class, R.id.first_sub_icon, R.id.second_sub_icon, R.id.third_sub_icon);
        has(TextView.class, R.id.first_sub_label, R.id.second_sub_label, R.id.third_sub_label);
        root = two;
        has(ImageView.class, R.id.fourth_sub_icon, R.id.fifts_sub_icon);
        has(TextView.class, R.id.fourth_sub_label, R.id.fifts_sub_label);
        inflate(R.layout.add_poi_modal_bottom_sheet_layout);
        has(ImageView.class, R.id.first_sub_icon, R.id.second_sub_icon, R.id.third_sub_icon, R.id.fourth_sub_icon,
                R.id.fifts_sub_icon, R.id.six_sub_icon);
    }

    @Test
    public void mainScreenHoldsItsFragmentsSheetsAndButtons() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.humapity_activity_main_general_drawer);
        root = activity.findViewById(android.R.id.content);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.floors_fragment) != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.directions_fragment) instanceof DirectionsFragment);
        for (int sheet : new int[]{R.id.settings_fragment_container, R.id.bottom_sheet, R.id.main_menu}) {
            BottomSheetBehavior.from(root.findViewById(sheet)).setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        root = root.findViewById(R.id.bottom_sheet);
        has(FrameLayout.class, R.id.bottom_sheet_fragment);
        root = activity.findViewById(R.id.main_menu);
        has(ImageView.class, R.id.main_menu_popup_user_picture, R.id.main_menu_popup_mark_my_parking_icon);
        has(TextView.class, R.id.main_menu_popup_user_name, R.id.main_menu_popup_mark_my_parking_text, R.id.version);
        has(View.class, R.id.main_menu_popup_close_button, R.id.main_menu_popup_share_my_location,
                R.id.main_menu_popup_mark_my_parking, R.id.main_menu_popup_settings, R.id.main_menu_popup_share_navin,
                R.id.main_menu_popup_support, R.id.main_menu_popup_terms_conditions, R.id.main_menu_popup_privacy_policy,
                R.id.main_menu_popup_login_button, R.id.main_menu_popup_logout_button);
        root = activity.findViewById(android.R.id.content);
        has(FrameLayout.class, R.id.fragments, R.id.popup_container, R.id.world_map_view_container);
        has(Guideline.class, R.id.bottom_part_guideline);
        has(ImageView.class, R.id.magneticAccuracyCircle);
        has(LinearLayout.class, R.id.loadingPanel);
        has(TextView.class, R.id.search_bar_text, R.id.wifiFingerPrintTv, R.id.onScreenLogger, R.id.isWalkingViewET,
                R.id.angleStepET, R.id.gfp);
        has(FloatingActionButton.class, R.id.map_button_north, R.id.map_button_center, R.id.map_button_add_poi,
                R.id.calibration_notified_button, R.id.calibration_non_notified_button);
        has(View.class, R.id.main_menu_backgrund_cover, R.id.search_bar_container, R.id.search_bar_search_button,
                R.id.search_bar_voice_button, R.id.search_bar_menu_button);
    }
}

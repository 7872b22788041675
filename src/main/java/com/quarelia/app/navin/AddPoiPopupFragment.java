/*
 * Shows a two-level picker for the type of a new point of interest and hands the chosen type to a
 * listener. onCreateView inflates the layout, caches its views and routes icon and button taps to
 * onClick. A main-category tap sets selectedCategory, refills subCategories and calls
 * showSubCategories, which hides the main grid and binds zero, two or three subcategory icons by
 * index. Subcategory icon taps go to a separate listener built with this fragment, while send,
 * back and close all end in resetAndCollapse. Every method except onCreateView reads views that
 * onCreateView assigns, so none of them may run before it.
 */
package com.quarelia.app.navin;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quarelia.app.R;
import com.quarelia.app.UsesSDKActivity;
import com.quarelia.app.WorldMapView;

import java.util.ArrayList;

public class AddPoiPopupFragment extends Fragment implements View.OnClickListener {

    public View popupContainer;
    /**
     * Rebuilt on every showSubCategories call with a non-empty list, so entry i is the icon for
     * subCategories entry i; it stays null until then, which resetSubSelection checks for.
     */
    ArrayList<ImageView> subCategoryIcons;
    ArrayList<TextView> subCategoryLabels;
    /**
     * Taken from the host activity in onCreateView, so the host must be a UsesSDKActivity or the
     * cast throws ClassCastException.
     */
    public WorldMapView worldMapView;
    public View topBarBack;
    public ConstraintLayout subCategoriesContainer;
    /**
     * Read only by updateMapIssueVisibility when showMainCategories runs, so a change shows up the
     * next time the main grid is shown.
     */
    public boolean mapIssueVisible;
    /**
     * Called on send without a null check, so it must be assigned before the user can press send.
     */
    public PoiSelectionListener selectionListener;
    /**
     * Cleared and refilled by each main-category tap; the cases in onClick give it 0, 2 or 3
     * entries.
     */
    ArrayList<PoiCategory> subCategories = new ArrayList<>();
    EditText descriptionText;
    ImageView snapshotBackground;
    TextView sendButton;
    /**
     * Subcategory index in the list subCategories
     */
    int selectedSubIndex = -1;
    /**
     * One instance serves every subcategory icon; it is given this fragment.
     */
    private View.OnClickListener subCategoryClickListener = new PoiTypeClickListener(this);
    private View rootView;
    private ConstraintLayout mainCategoriesContainer;
    /**
     * Holds whichever of the two- or three-slot rows was last bound; a category with no
     * subcategories leaves it unchanged, and resetSubSelection hides it on every collapse.
     */
    private ConstraintLayout activeSubCategories;
    private View shopContainer;
    private View medicalContainer;
    private View gateContainer;
    private View foodContainer;
    private View parkingContainer;
    private View restroomContainer;
    private View hazardContainer;
    private View dealContainer;
    private View mapChatContainer;
    private View mapIssueContainer;
    private View placeContainer;
    private View closureContainer;
    private TextView mapIssueLabel;
    private ImageView mapIssueIcon;

    /**
     * Set by each main-category tap; send returns it when there are no subcategories or none was
     * picked.
     */
    PoiCategory selectedCategory;

    /**
     * A single ScaleAnimation instance is shared by all containers so they pop in together,
     * growing from half to full size around their centres with an overshoot; fillAfter keeps the
     * final full scale.
     */
    private void animateCategoriesIn() {
        Animation scaleAnimation = new ScaleAnimation(.5f, 1.0f, .5f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(400);
        shopContainer.startAnimation(scaleAnimation);
        medicalContainer.startAnimation(scaleAnimation);
        gateContainer.startAnimation(scaleAnimation);
        foodContainer.startAnimation(scaleAnimation);
        parkingContainer.startAnimation(scaleAnimation);
        restroomContainer.startAnimation(scaleAnimation);
        hazardContainer.startAnimation(scaleAnimation);
        dealContainer.startAnimation(scaleAnimation);
        mapChatContainer.startAnimation(scaleAnimation);
        // showMainCategories updates the map issue visibility just before calling this, so a
        // hidden map issue tile is not animated.
        if (mapIssueContainer.getVisibility() == View.VISIBLE) {
            mapIssueContainer.startAnimation(scaleAnimation);
        }
        placeContainer.startAnimation(scaleAnimation);
        closureContainer.startAnimation(scaleAnimation);
    }

    /**
     * Clears the subcategory selection and description first, then returns to the main grid.
     */
    private void resetAndCollapse() {
        resetSubSelection();
        showMainCategories();
    }

    /**
     * Needs selectedCategory set; the header icon and label always show the main category even
     * when a subcategory row is shown below it.
     */
    private void showSubCategories() {
        mainCategoriesContainer.setVisibility(View.GONE);
        final ImageView selectedIcon = (ImageView) subCategoriesContainer.findViewById(R.id.poi_category_icon);
        final TextView selectedLabel = (TextView) subCategoriesContainer.findViewById(R.id.poi_category_text);
        selectedIcon.setImageResource(selectedCategory.icon);
        selectedLabel.setText(selectedCategory.name);

        // With an empty list no subcategory row is shown, and subCategoryIcons keeps its previous
        // contents.
        if (subCategories.size() != 0) {
            subCategoryIcons = new ArrayList<>();
            subCategoryLabels = new ArrayList<>();
            // A list of exactly 3 uses the three-slot row; any other non-zero size uses the
            // two-slot row, e.g. gate with 2 entries binds the fourth and fifts views.
            if (subCategories.size() == 3) {
                activeSubCategories = (ConstraintLayout) subCategoriesContainer.findViewById(R.id.poi_3_sub_categories);
                subCategoryIcons.add((ImageView) activeSubCategories.findViewById(R.id.first_sub_icon));
                subCategoryIcons.add((ImageView) activeSubCategories.findViewById(R.id.second_sub_icon));
                subCategoryIcons.add((ImageView) activeSubCategories.findViewById(R.id.third_sub_icon));
                subCategoryLabels.add((TextView) activeSubCategories.findViewById(R.id.first_sub_label));
                subCategoryLabels.add((TextView) activeSubCategories.findViewById(R.id.second_sub_label));
                subCategoryLabels.add((TextView) activeSubCategories.findViewById(R.id.third_sub_label));
            } else {
                activeSubCategories = (ConstraintLayout) subCategoriesContainer.findViewById(R.id.poi_2_sub_categories);
                subCategoryIcons.add((ImageView) activeSubCategories.findViewById(R.id.fourth_sub_icon));
                subCategoryIcons.add((ImageView) activeSubCategories.findViewById(R.id.fifts_sub_icon));
                subCategoryLabels.add((TextView) activeSubCategories.findViewById(R.id.fourth_sub_label));
                subCategoryLabels.add((TextView) activeSubCategories.findViewById(R.id.fifts_sub_label));
            }
            // Binds by position, so subCategories entry i appears in slot i and the index stored
            // for a selection maps straight back into subCategories.
            for (int i = 0; i < subCategories.size(); i++) {
                subCategoryIcons.get(i).setImageResource(subCategories.get(i).icon);
                subCategoryIcons.get(i).setOnClickListener(subCategoryClickListener);
                subCategoryLabels.get(i).setText(subCategories.get(i).name);
            }
            activeSubCategories.setVisibility(View.VISIBLE);
        }
        // The back arrow is only shown in the subcategory view; showMainCategories hides it again.
        topBarBack.setVisibility(View.VISIBLE);
        subCategoriesContainer.setVisibility(View.VISIBLE);
        // Drops the whole subcategory panel in from above after it becomes visible.
        slideInBounce(subCategoriesContainer);
    }

    private void updateMapIssueVisibility() {
        // GONE rather than INVISIBLE, so the icon, label and container take no space when hidden.
        int visibility = mapIssueVisible ? View.VISIBLE : View.GONE;
        mapIssueIcon.setVisibility(visibility);
        mapIssueLabel.setVisibility(visibility);
        mapIssueContainer.setVisibility(visibility);
    }

    private static void slideInBounce(View view) {
        // Animates translationY from -160 to 0 pixels, not dp, so the drop distance varies with
        // screen density.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", -160, 0);
        BounceInterpolator bounceInterpolator = new BounceInterpolator();
        objectAnimator.setInterpolator(bounceInterpolator);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }

    /**
     * Removes highlight backgrounds from every bound subcategory icon and restores the description
     * field and send label; it is called on every collapse.
     */
    public final void resetSubSelection() {
        if (subCategoryIcons != null) {
            for (int i = 0; i < subCategoryIcons.size(); i++) {
                subCategoryIcons.get(i).setBackground(null);
            }
            // Reset only inside the null check; with no icons ever bound there was nothing to
            // select, so it is still -1.
            selectedSubIndex = -1;
        }
        descriptionText.setVisibility(View.VISIBLE);
        sendButton.setText(R.string.send);
        if (activeSubCategories != null) {
            activeSubCategories.setVisibility(View.GONE);
        }
        // An empty description makes the next send fall back to the chosen type's name.
        descriptionText.setText("");
    }

    /**
     * Hides the subcategory panel and back arrow before showing the main grid, so the two views
     * never show at once.
     */
    public final void showMainCategories() {
        subCategoriesContainer.setVisibility(View.GONE);
        topBarBack.setVisibility(View.GONE);
        mainCategoriesContainer.setVisibility(View.VISIBLE);
        // Runs before animateCategoriesIn because that method checks the map issue container's
        // visibility.
        updateMapIssueVisibility();
        animateCategoriesIn();
    }

    /**
     * Dispatches on the tapped view's id; ids with no case, such as the snapshot background, do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_poi_shop_icon:
                // Each case builds a fresh PoiCategory with a label, icon and a number passed on
                // with the category; onClick itself does not read that number.
                selectedCategory = new PoiCategory(this, getString(R.string.poi_type_shop), R.drawable.poi_shop_icon, 8);
                subCategories.clear();
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_fashion), R.drawable.poi_shop_shirt_icon, 28));
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_shoes), R.drawable.poi_store_shoes_icon, 14));
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_grocery), R.drawable.poi_store_groceries_icon, 29));
                showSubCategories();
                break;
            case R.id.add_poi_medical_icon:
                selectedCategory = new PoiCategory(this, getString(R.string.poi_type_medical), R.drawable.poi_medical_icon, 30);
                subCategories.clear();
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_clinic), R.drawable.poi_medical_hospital_icon, 31));
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_department), R.drawable.poi_medical_department_icon, 32));
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_doctor), R.drawable.poi_medical_doctor_icon, 33));
                showSubCategories();
                break;
            case R.id.add_poi_gate_icon:
                selectedCategory = new PoiCategory(this, getString(R.string.poi_type_gate), R.drawable.poi_gate_icon, 38);
                subCategories.clear();
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_gate_on_left), R.drawable.poi_gate_onleft_icon, 39));
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_gate_on_right), R.drawable.poi_gate_onright_icon, 40));
                showSubCategories();
                break;
            case R.id.add_poi_food_icon:
                selectedCategory = new PoiCategory(this, getString(R.string.poi_type_food), R.drawable.poi_food_icon, 43);
                subCategories.clear();
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_restaurant1), R.drawable.poi_food_restaurant_icon, 6));
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_coffee), R.drawable.poi_food_coffee_icon, 13));
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_wine), R.drawable.poi_food_wine_icon, 34));
                showSubCategories();
                break;
            // No subcategories, so the panel shows only the header and send returns
            // selectedCategory itself.
            case R.id.add_poi_parking_icon:
                selectedCategory = new PoiCategory(this, getString(R.string.poi_type_parking1), R.drawable.poi_parking_icon, 24);
                subCategories.clear();
                showSubCategories();
                break;
            case R.id.add_poi_restroom_icon:
                selectedCategory = new PoiCategory(this, getString(R.string.poi_type_restroom), R.drawable.poi_toilets_icon, 7);
                subCategories.clear();
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_restroom_men), R.drawable.poi_toilets_men_icon, 35));
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_restroom_women), R.drawable.poi_toilets_women_icon, 36));
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_restroom_handicap), R.drawable.poi_toilets_handicap_icon, 37));
                showSubCategories();
                break;
            case R.id.add_poi_hazard_icon:
                selectedCategory = new PoiCategory(this, getString(R.string.poi_type_hazard), R.drawable.poi_hazard_icon, 206);
                subCategories.clear();
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_obstacle), R.drawable.poi_hazard_obstacle_icon, 203));
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_danger), R.drawable.poi_hazard_danger_icon, 200));
                showSubCategories();
                break;
            case R.id.add_poi_deal_icon:
                selectedCategory = new PoiCategory(this, getString(R.string.poi_type_deal1), R.drawable.poi_deal_icon, 201);
                subCategories.clear();
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_sale), R.drawable.poi_sale_icon, 204));
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_clearance), R.drawable.poi_clearence_icon, 205));
                showSubCategories();
                break;
            case R.id.add_poi_map_chat_icon:
                selectedCategory = new PoiCategory(this, getString(R.string.poi_type_mapchat), R.drawable.poi_chat_icon, 202);
                subCategories.clear();
                showSubCategories();
                break;
            case R.id.add_poi_map_issue_icon:
                // The number here is also used by the general subcategory below.
                selectedCategory = new PoiCategory(this, getString(R.string.poi_type_mapissue), R.drawable.poi_mapissue_icon, 212);
                subCategories.clear();
                subCategories.add(new PoiCategory(this, getString(R.string.pave), R.drawable.poi_mapissue_pave_icon, 0));
                subCategories.add(new PoiCategory(this, getString(R.string.poi_type_general), R.drawable.poi_mapissue_regular_icon, 212));
                showSubCategories();
                break;
            case R.id.add_poi_place_icon:
                selectedCategory = new PoiCategory(this, getString(R.string.poi_type_place), R.drawable.poi_place_icon, 41);
                subCategories.clear();
                showSubCategories();
                break;
            case R.id.add_poi_closure_icon:
                selectedCategory = new PoiCategory(this, getString(R.string.poi_type_closure), R.drawable.poi_closure_icon, 42);
                subCategories.clear();
                showSubCategories();
                break;
            // Back arrow: discards any subcategory selection and description and returns to the
            // main grid.
            case R.id.add_poi_top_bar_back:
                resetAndCollapse();
                break;
            case R.id.add_poi_send:
                // Example: food tapped, then selectedSubIndex 1 gives the coffee entry; parking,
                // with an empty list, gives selectedCategory; food with no subcategory picked (-1)
                // also gives selectedCategory.
                PoiCategory newPoi = subCategories.size() > 0 && selectedSubIndex != -1 ? subCategories.get(selectedSubIndex) : selectedCategory;
                // The typed text is copied before resetAndCollapse clears the field; reversing the
                // order would always send the name.
                newPoi.description = descriptionText.getText().toString().isEmpty() ?
                        newPoi.name : descriptionText.getText().toString();
                // The UI is reset before the listener runs, so the listener sees the main grid
                // state and an empty description.
                resetAndCollapse();
                selectionListener.onPoiCategorySelected(newPoi);
                break;
            // Resets the picker, then asks the host activity to handle a back press.
            case R.id.add_poi_close_button:
                resetAndCollapse();
                Activity activity = getActivity();
                activity.onBackPressed();
                break;
            // This view gets a listener only so its taps are consumed instead of reaching views
            // behind the top bar; there is nothing to do here.
            case R.id.add_poi_top_bar_background:
                break;
        }
    }

    /**
     * Inflates without attaching to container, since the fragment manager attaches the returned
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.add_poi_fragment_layout, container, false);
        popupContainer = rootView.findViewById(R.id.fragment_poi_popup_container);
        mainCategoriesContainer = (ConstraintLayout) rootView.findViewById(R.id.poi_main_categories_container);
        subCategoriesContainer = (ConstraintLayout) rootView.findViewById(R.id.poi_sub_categories_container);
        shopContainer = rootView.findViewById(R.id.add_poi_shop_container);
        medicalContainer = rootView.findViewById(R.id.add_poi_medical_container);
        gateContainer = rootView.findViewById(R.id.add_poi_gate_container);
        foodContainer = rootView.findViewById(R.id.add_poi_food_container);
        parkingContainer = rootView.findViewById(R.id.add_poi_parking_container);
        restroomContainer = rootView.findViewById(R.id.add_poi_restroom_container);
        hazardContainer = rootView.findViewById(R.id.add_poi_hazard_container);
        dealContainer = rootView.findViewById(R.id.add_poi_deal_container);
        mapChatContainer = rootView.findViewById(R.id.add_poi_map_chat_container);
        mapIssueContainer = rootView.findViewById(R.id.add_poi_map_issue_container);
        placeContainer = rootView.findViewById(R.id.add_poi_place_container);
        closureContainer = rootView.findViewById(R.id.add_poi_closure_container);
        mapIssueIcon = (ImageView) rootView.findViewById(R.id.add_poi_map_issue_icon);
        mapIssueLabel = (TextView) rootView.findViewById(R.id.add_poi_map_issue_label);
        topBarBack = rootView.findViewById(R.id.add_poi_top_bar_back);
        descriptionText = rootView.findViewById(R.id.add_poi_description_text);
        snapshotBackground = rootView.findViewById(R.id.add_poi_snapshot_background);
        sendButton = rootView.findViewById(R.id.add_poi_send);
        // Shares the host activity's map view; this cast is why only a UsesSDKActivity can host
        // the fragment.
        worldMapView = ((UsesSDKActivity) getActivity()).worldMapView;

        // All twelve main-category icons route to onClick, which tells them apart by id.
        rootView.findViewById(R.id.add_poi_shop_icon).setOnClickListener(this);
        rootView.findViewById(R.id.add_poi_medical_icon).setOnClickListener(this);
        rootView.findViewById(R.id.add_poi_gate_icon).setOnClickListener(this);
        rootView.findViewById(R.id.add_poi_food_icon).setOnClickListener(this);
        rootView.findViewById(R.id.add_poi_parking_icon).setOnClickListener(this);
        rootView.findViewById(R.id.add_poi_restroom_icon).setOnClickListener(this);
        rootView.findViewById(R.id.add_poi_hazard_icon).setOnClickListener(this);
        rootView.findViewById(R.id.add_poi_deal_icon).setOnClickListener(this);
        rootView.findViewById(R.id.add_poi_map_chat_icon).setOnClickListener(this);
        rootView.findViewById(R.id.add_poi_map_issue_icon).setOnClickListener(this);
        rootView.findViewById(R.id.add_poi_place_icon).setOnClickListener(this);
        rootView.findViewById(R.id.add_poi_closure_icon).setOnClickListener(this);
        topBarBack.setOnClickListener(this);
        // Registered like the top bar background, but no onClick case matches its id, so taps on
        // it are consumed and do nothing.
        snapshotBackground.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        rootView.findViewById(R.id.add_poi_top_bar_background).setOnClickListener(this);

        rootView.findViewById(R.id.add_poi_close_button).setOnClickListener(this);
        return rootView;
    }

}

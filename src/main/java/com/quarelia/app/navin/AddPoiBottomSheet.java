/*
 * Shows a bottom-sheet dialog of six map-issue types and reports the tapped one through
 * PoiTypeCallback. Four index-aligned collections describe each type: display names, icon
 * drawables, numeric type ids and the six icon views, so index i means the same type in all of
 * them. onCreate fills the names. onCreateView wires every icon to a CategoryClickListener and
 * highlights any preselected type. That listener then updates selectedIndex, calls back and
 * dismisses the sheet.
 */
package com.quarelia.app.navin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quarelia.app.R;

import java.util.ArrayList;

public final class AddPoiBottomSheet extends BottomSheetDialogFragment {
    /**
     * Built in onCreate rather than here because getString needs the fragment attached to a
     * context; entries are matched by exact text against the ChosenCategory argument.
     */
    String[] poiTypeNames;
    int[] iconResIds = {
            R.drawable.poi_mapissue_regular_icon,
            R.drawable.poi_mapissue_incorrect_turn_icon,
            R.drawable.poi_mapissue_wrong_lable_icon,
            R.drawable.poi_mapissue_incorrect_route_icon,
            R.drawable.poi_mapissue_missing_path_icon,
            R.drawable.poi_mapissue_incorrect_lable_icon,
    };
    int[] poiTypeIds = {
            212,
            207,
            208,
            209,
            210,
            211,
    };
    /**
     * CategoryClickListener finds a tapped view's position here with indexOf, so the order must
     * match the arrays.
     */
    ArrayList<ImageView> subIconViews = new ArrayList<>();
    PoiTypeCallback callback;

    private View.OnClickListener categoryClickListener =
            new CategoryClickListener(this);

    /**
     * Index of the highlighted type, or -1 when none is highlighted.
     */
    int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        poiTypeNames = new String[] {
                getString(R.string.poi_type_general_issue),
                getString(R.string.poi_type_incorrect_turn),
                getString(R.string.poi_type_wrong_label),
                getString(R.string.poi_type_incorrect_route),
                getString(R.string.poi_type_missing_path),
                getString(R.string.poi_type_incorrect_text),
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getDialog().setOnShowListener(
                new ExpandSheetOnShowListener(this)
        );

        // Inflate the layout for this fragment
        View ret = inflater.inflate(
                R.layout.add_poi_modal_bottom_sheet_layout, container, false);

        // Clearing first keeps the list at six entries if the view is created again, so indices
        // stay aligned with the arrays.
        subIconViews.clear();
        subIconViews.add((ImageView)ret.findViewById(R.id.first_sub_icon));
        subIconViews.add((ImageView)ret.findViewById(R.id.second_sub_icon));
        subIconViews.add((ImageView)ret.findViewById(R.id.third_sub_icon));
        subIconViews.add((ImageView)ret.findViewById(R.id.fourth_sub_icon));
        subIconViews.add((ImageView)ret.findViewById(R.id.fifts_sub_icon));
        subIconViews.add((ImageView)ret.findViewById(R.id.six_sub_icon));

        for (int i = 0; i < subIconViews.size(); i++)
            subIconViews.get(i).setOnClickListener(categoryClickListener);

        if (getArguments() == null) return ret;
        String chosenCategory = getArguments().getString("ChosenCategory");
        if (chosenCategory == null) return ret;

        // Example: a ChosenCategory equal to the third name highlights view 2 and sets
        // selectedIndex to 2; text matching no name leaves nothing highlighted.
        for (int i = 0; i < poiTypeNames.length; i++) {
            if (poiTypeNames[i].equals(chosenCategory)) {
                subIconViews.get(i).setBackground(requireContext().getResources().getDrawable(R.drawable.add_poi_checked_background));
                selectedIndex = i;
                break;
            }
        }

        return ret;
    }
}

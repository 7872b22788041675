/*
 * Handles taps on the sub-category icons of AddPoiPopupFragment and keeps at most one highlighted
 * through selectedSubIndex, where -1 means none. Under the map-issue category, slot 1 does not
 * toggle directly. It opens an AddPoiBottomSheet, and that sheet's SubCategoryCallback later fills
 * slot 1 and sets the index. Selecting slot 0 under map issue hides the description and sets the
 * pave button text. Clearing it restores the visible description and send text.
 */
package com.quarelia.app.navin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quarelia.app.R;
import com.quarelia.app.UsesSDKActivity;

final class PoiTypeClickListener implements View.OnClickListener {
    final AddPoiPopupFragment fragment;
    PoiTypeClickListener(AddPoiPopupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The slot position compared against selectedSubIndex, or -1 if the view is not in
        // subCategoryIcons.
        int selectedCategoryIndex = fragment.subCategoryIcons.indexOf(v);
        if (fragment.selectedCategory.name.equals(fragment.getString(R.string.poi_type_mapissue)) && selectedCategoryIndex == 1) {

            // Remove selection from pave (if selected) and change to send
            if(fragment.selectedSubIndex == 0) {
                // Slot 0 and a sheet choice in slot 1 cannot both be active, so slot 0's highlight
                // and pave mode are undone before the sheet opens.
                fragment.subCategoryIcons.get(0).setBackground(null);
                fragment.selectedSubIndex = -1;
                fragment.descriptionText.setVisibility(View.VISIBLE);
                fragment.sendButton.setText(fragment.getString(R.string.send));
            }

            AddPoiBottomSheet bottomSheet = new AddPoiBottomSheet();
            // Passing the current slot 1 label lets the sheet pre-highlight the type chosen
            // earlier, since the sheet matches by display name.
            if (fragment.selectedSubIndex == 1) {
                Bundle b = new Bundle();
                b.putString("ChosenCategory", ((TextView)fragment.subCategoryLabels.get(1)).getText().toString());
                bottomSheet.setArguments(b);
            }

            bottomSheet.callback = new SubCategoryCallback(this);

            bottomSheet.show(((UsesSDKActivity) fragment.getActivity()).getSupportFragmentManager(),
                    bottomSheet.getTag());
            // Returning here skips the toggle logic below, so slot 1's highlight under map issue
            // is set only by the sheet's callback.
            return;
        }

        // Category is selected
        if (fragment.selectedSubIndex != -1) {
            // Check on the same category
            if (fragment.selectedSubIndex == selectedCategoryIndex) {
                v.setBackground(null);
                fragment.selectedSubIndex = -1;
            } else {
                // Not on the same category (remove previous selection)
                for (int i = 0; i < fragment.subCategoryIcons.size(); i++) {
                    if (i == fragment.selectedSubIndex) {
                        fragment.subCategoryIcons.get(i).setBackground(null);
                        break;
                    }
                }

                // When incorrect instructions is selected change the general icon and text
                if (fragment.selectedCategory.name.equals(fragment.getString(R.string.poi_type_mapissue)) &&
                        fragment.selectedSubIndex==1) {
                    // Moving off a sheet-chosen type puts slot 1's icon and label back to the
                    // general type and empties the description.
                    fragment.subCategoryIcons.get(1).setImageResource(R.drawable.poi_mapissue_regular_icon);
                    fragment.subCategoryLabels.get(1).setText(fragment.getString(R.string.poi_type_general));
                    fragment.descriptionText.setText("");
                }

                v.setBackground(fragment.getResources().getDrawable(R.drawable.add_poi_checked_background));
                fragment.selectedSubIndex = selectedCategoryIndex;
            }
        } else {
            // No category is selected
            v.setBackground(fragment.getResources().getDrawable(R.drawable.add_poi_checked_background));
            fragment.selectedSubIndex = selectedCategoryIndex;
        }

        // If map issue is selected intro pave
        if (fragment.selectedCategory.name.equals(fragment.getString(R.string.poi_type_mapissue))) {
            // Runs after the toggle so it sees the new index. Example: tapping slot 0 with nothing
            // selected sets the index to 0, hides the description and shows the pave text. Tapping
            // it again returns to -1 and restores the empty, visible description with the send
            // text.
            if(fragment.selectedSubIndex==0) {
                fragment.descriptionText.setVisibility(View.INVISIBLE);
                fragment.sendButton.setText(R.string.pave_uppercase);
            } else if (fragment.selectedSubIndex==-1) { // Not selected
                // Unselected pave
                fragment.descriptionText.setText("");
                fragment.descriptionText.setVisibility(View.VISIBLE);
                fragment.sendButton.setText(fragment.getString(R.string.send));
            }
        }
    }
}

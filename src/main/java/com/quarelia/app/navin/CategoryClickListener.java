/*
 * Handles a tap on one of the bottom sheet's type icons: it toggles or moves the highlight,
 * reports the resulting type through the sheet's callback, then closes the sheet.
 */
package com.quarelia.app.navin;

import android.view.View;

import com.quarelia.app.R;

final class CategoryClickListener implements View.OnClickListener {
    final AddPoiBottomSheet sheet;
    CategoryClickListener(AddPoiBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        // Position of the tapped view in subIconViews, which lines up with the sheet's name, icon
        // and id arrays.
        int selectedCategoryIndex = sheet.subIconViews.indexOf(v);

        // Category is selected
        if (sheet.selectedIndex != -1) {
            // Check on the same category
            if (sheet.selectedIndex == selectedCategoryIndex) {
                // Tapping the highlighted icon again clears the selection, which is reported below
                // as a cleared choice.
                v.setBackground(null);
                sheet.selectedIndex = -1;
            } else {
                // Not on the same category (remove previous selection)
                for (int i = 0; i < sheet.subIconViews.size(); i++) {
                    if (i == sheet.selectedIndex) {
                        sheet.subIconViews.get(i).setBackground(null);
                        break;
                    }
                }
                v.setBackground(sheet.requireContext().getResources().getDrawable(R.drawable.add_poi_checked_background));
                sheet.selectedIndex = selectedCategoryIndex;
            }
        } else {
            // No category is selected
            v.setBackground(sheet.requireContext().getResources().getDrawable(R.drawable.add_poi_checked_background));
            sheet.selectedIndex = selectedCategoryIndex;
        }

        // Return the callback
        if (sheet.selectedIndex != -1 && sheet.callback != null) {
            // Example: with index 4 selected the callback receives the fifth icon, the fifth name
            // and id 210; a cleared selection sends 0, an empty name and 0 instead.
            sheet.callback.onPoiTypeChosen(
                    sheet.iconResIds[sheet.selectedIndex],
                    sheet.poiTypeNames[sheet.selectedIndex],
                    sheet.poiTypeIds[sheet.selectedIndex]
            );
        } else if (sheet.callback != null) sheet.callback.onPoiTypeChosen(0,"", 0); // No category is selected

        // Dismiss the poi categories
        sheet.dismiss();
    }
}

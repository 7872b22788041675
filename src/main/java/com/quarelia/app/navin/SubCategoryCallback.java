/*
 * Applies the bottom sheet's map-issue choice to slot 1 of AddPoiPopupFragment, updating its icon,
 * highlight, label, subCategories entry and selectedSubIndex. A nonzero resId selects the chosen
 * type, while 0 resets slot 1 to the general type and clears the selection.
 */
package com.quarelia.app.navin;

import com.quarelia.app.R;

final class SubCategoryCallback implements PoiTypeCallback {
    final PoiTypeClickListener clickListener;
    SubCategoryCallback(PoiTypeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onPoiTypeChosen(int resId, String typeName, int typeId) {
        if (resId != 0) {
            clickListener.fragment.subCategoryIcons.get(1).setImageResource(resId);
            clickListener.fragment.subCategoryIcons.get(1).setBackground(
                    clickListener.fragment.getResources().getDrawable(R.drawable.add_poi_checked_background));
            clickListener.fragment.subCategoryLabels.get(1).setText(typeName);
            // Drops the entry at index 1 and appends the replacement at the end of subCategories.
            clickListener.fragment.subCategories.remove(1);
            clickListener.fragment.subCategories.add(new PoiCategory(clickListener.fragment, typeName, resId, typeId));
            clickListener.fragment.selectedSubIndex = 1;
        } else {
            clickListener.fragment.subCategoryIcons.get(1).setImageResource(R.drawable.poi_mapissue_regular_icon);
            clickListener.fragment.subCategoryIcons.get(1).setBackground(null);
            clickListener.fragment.subCategoryLabels.get(1).setText(clickListener.fragment.getString(R.string.poi_type_general));
            clickListener.fragment.subCategories.remove(1);
            // Type id 212 and this icon match the first entry of AddPoiBottomSheet's arrays.
            clickListener.fragment.subCategories.add(new PoiCategory(
                    clickListener.fragment,
                    clickListener.fragment.getString(R.string.poi_type_general),
                    R.drawable.poi_mapissue_regular_icon,
                    212));
            clickListener.fragment.selectedSubIndex = -1;
        }
    }
}

/*
 * Opens AddPoiBottomSheet's dialog fully expanded when it is shown. It looks up the Material sheet
 * container view design_bottom_sheet and sets that view's BottomSheetBehavior to expanded, rather
 * than leaving it at its initial height.
 */
package com.quarelia.app.navin;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quarelia.app.R;

final class ExpandSheetOnShowListener implements DialogInterface.OnShowListener {
    final AddPoiBottomSheet sheet;

    ExpandSheetOnShowListener(AddPoiBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        BottomSheetBehavior.from(
                ((BottomSheetDialog)dialog).findViewById(
                        R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}

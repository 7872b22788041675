/*
 * Caches Android API-level checks as static flags computed once at class load. Also converts dp to
 * pixels using the system display density.
 */
package com.quarelia.geo;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

public final class DisplayUtils {
    /**
     * Every flag is fixed at class initialization from SDK_INT. Names with "Only" or two numbers
     * test exact levels, so on API 22 isApi21Or22 is true and isApi23OrAbove is false.
     */
    public static final boolean isApi21OrAbove = isSdkAtLeast(21);
    public static final boolean isApi21Or22 = (isSdkExactly(21) || isSdkExactly(22));
    public static final boolean isApi23OrAbove = isSdkAtLeast(23);
    public static final boolean isApi23Only = isSdkExactly(23);
    public static final boolean isApi24OrAbove = isSdkAtLeast(24);
    public static final boolean isApi24Or25 = (isSdkExactly(24) || isSdkExactly(25));
    public static final boolean isApi26OrAbove = isSdkAtLeast(26);
    public static final boolean isApi26Or27 = (isSdkExactly(26) || isSdkExactly(27));
    public static final boolean isApi28OrAbove = isSdkAtLeast(28);
    public static final boolean isApi28Only = isSdkExactly(28);
    public static final boolean isApi29OrAbove = isSdkAtLeast(29);
    public static final boolean isApi29Only = isSdkExactly(29);
    public static final boolean isApi30OrAbove = isSdkAtLeast(30);
    public static final boolean isApi30Only = isSdkExactly(30);
    private static DisplayMetrics displayMetrics;

    /**
     * Density is read lazily from system resources and cached. The product is truncated toward
     * zero, e.g. 10 dp at density 2.625 gives 26 px.
     */
    public static int dpToPx(int i) {
        if (displayMetrics == null) {
            displayMetrics = Resources.getSystem().getDisplayMetrics();
        }
        return (int) ((float) i * displayMetrics.density);
    }

    private static boolean isSdkExactly(int i) {
        return Build.VERSION.SDK_INT == i;
    }

    private static boolean isSdkAtLeast(int i) {
        return Build.VERSION.SDK_INT >= i;
    }
}

package com.mixpanel.android.pathfinder;

import android.view.View;

/**
 * Receives each view that u reaches at the end of a path.
 */
public interface v
{

    void cC(View view);
}

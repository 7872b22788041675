package com.mixpanel.android.pathfinder;

import android.view.View;

/**
 * Receives each view that Pathfinder reaches at the end of a path.
 */
public interface Accumulator
{

    void accumulate(View view);
}

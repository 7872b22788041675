/*
 * Declares one callback, eV, which takes one String.
 */
package com.mixpanel.android.pathfinder;

public interface z
{

    void eV(String value);
}

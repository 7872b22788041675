/*
 * Immutable record of a property name, a Class and two more values; toString joins all four inside
 * brackets.
 */
package com.mixpanel.android.pathfinder;

final class PropertyDescription
{
    public PropertyDescription(String name, Class<?> coQ, Object coR, String coS)
    {
        this.name = name;
        this.coQ = coQ;
        this.coR = coR;
        this.coS = coS;
        return;
    }//end method

    @Override
    public final String toString()
    {
        // coR and coS are joined by a slash, the others by commas.
        return "[PropertyDescription " + this.name + "," + this.coQ + ", " + this.coR + "/" + this.coS + "]";
    }//end method

    public final Object coR;
    final String coS;
    public final String name;
    public final Class<?> coQ;

}

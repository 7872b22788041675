/*
 * Holds two public fields of any types, reassignable after construction.
 */
package com.quarelia.sdk.geo.model;

public final class MutablePair<E,F> 
{
	public E first;
	public F second;
	
	public MutablePair(E a, F b)
	{
		this.first = a;
		this.second = b;
	}
}

package com.quarelia.sdk.geo.model;

/**
 * Mutable pair; equals is not overridden, so instances compare by identity.
 */
public final class Pair2<E,F> 
{
	public E first;
	public F second;
	
	public Pair2(E a, F b)
	{
		this.first = a;
		this.second = b;
	}
}

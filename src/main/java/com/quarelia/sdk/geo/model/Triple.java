/*
 * Holds three public fields of any types, set at construction and reassignable later.
 */
package com.quarelia.sdk.geo.model;

public final class Triple<E,F,G> 
{
	public E first;
	public F second;
	public G third;
	
	public Triple(E a, F b, G c)
	{
		this.first = a;
		this.second = b;
		this.third = c;
	}
}

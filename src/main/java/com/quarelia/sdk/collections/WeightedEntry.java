/*
 * Pairs a value with its selection weight for WeightedRandom and keeps a reference to the owning
 * instance.
 */
package com.quarelia.sdk.collections;

final class WeightedEntry
{
	final WeightedRandom owner;
	double weight;
	Object value;
	
	WeightedEntry( final WeightedRandom owner, final double weight, final Object value )
	{
		this.owner = owner;
		this.weight = weight;
		this.value = value;
	}
}

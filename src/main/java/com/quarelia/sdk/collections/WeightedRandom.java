/*
 * Picks added values at random, each with a chance proportional to its weight; both methods are
 * synchronized on the instance.
 */
package com.quarelia.sdk.collections;

import java.util.ArrayList;

public final class WeightedRandom<T>
{
	private ArrayList entries = new ArrayList();
    private double totalWeight = 0.0;
    
    /**
     * At least one add is needed first; with no entries the fallback reads get(0), which throws
     * IndexOutOfBoundsException.
     */
    public final synchronized T pick() {
        // r lies in [0, totalWeight); with weights 1 and 3 the total is 4, and r = 2.5 passes the
        // first sum of 1 and stops at 4, returning the second value.
        final double r = Math.random() * totalWeight;

        double sum = 0;
        for( final Object o: entries ) 
        {
        	WeightedEntry entry = (WeightedEntry)o;
            sum += entry.weight;
            if( r <= sum )          
                return (T)entry.value;
        }
        
        // shouldn't get here
        return (T)( (WeightedEntry)( entries.get(0) ) ).value;        
    }
        
    public final synchronized void add(double weight, T value) 
    {
    	entries.add( new WeightedEntry(this, weight, value) );        
        totalWeight += weight;        
    }
  
}

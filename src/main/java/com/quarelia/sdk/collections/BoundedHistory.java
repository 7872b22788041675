/*
 * Keeps only the most recent items added through HistoryBase.add, dropping the oldest first, and
 * iterates from oldest to newest.
 */
package com.quarelia.sdk.collections;

import java.util.Iterator;

public class BoundedHistory<T> extends HistoryBase<T> implements Iterable<T>
{
	protected int capacity = 9;
	
	@Override
	protected final void trimToCapacity()
	{
		// Loops while the size exceeds capacity, removing from the front; with capacity 9, adding
		// a tenth item removes the first one.
		while( this.items.size() >= this.capacity + 1 )
		{
			items.removeFirst();
		}
	}

	@Override
	public Iterator<T> iterator()
	{
        return this.items.iterator();
	}
}

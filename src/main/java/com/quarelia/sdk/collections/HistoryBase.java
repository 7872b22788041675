/*
 * Base for histories kept in a linked list: add appends at the end and then lets the subclass
 * trim, so the front always holds the oldest item.
 */
package com.quarelia.sdk.collections;

import java.util.LinkedList;

public abstract class HistoryBase<T>
{
	protected LinkedList<T> items = new LinkedList<T>();
	
	protected abstract void trimToCapacity();
	
	public final LinkedList<T> getItems()
	{
		// Returns the live list itself, so changes made through it skip trimming.
		return this.items;
	}
	
	public final void add(T item)
	{
		this.items.add(item);
		
		// Trimming runs after every append, so inside this call the list can hold one item over
		// capacity.
		this.trimToCapacity();
	}
	
	public final void clear()
	{
		if( this.items != null )
		{
			this.items.clear();
		}
	}
	
	public final int size()
	{
		return this.items.size();
	}
}

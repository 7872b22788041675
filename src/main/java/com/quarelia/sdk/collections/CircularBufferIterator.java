/*
 * Walks a CircularBuffer by index from 0 up to its current size, so values come out newest first
 * through the buffer's get method.
 */
package com.quarelia.sdk.collections;

import java.util.Iterator;

final class CircularBufferIterator implements Iterator
{
	final CircularBuffer owner;
	private int position;

	CircularBufferIterator(final CircularBuffer owner)
	{
		this.owner = owner;
		this.position = 0;
	}

	@Override
	
	public final boolean hasNext()
	{
		return (position < this.owner.size());
	}

	@Override

	public final Object next()
	{
		// Past the end, get throws NoSuchElementException, so callers should check hasNext first.
		final Object value = this.owner.get(position);
		this.position += 1;
		return value;
	}
}

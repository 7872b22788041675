package com.quarelia.sdk.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Fixed-size ring buffer; get(0) returns the element stored last, get(1) the one before it, and so on.
 */
public final class CircularBuffer<T> implements Iterable<T>
{
	public final Object[] buffer;
    public int head;
    public boolean full;

    public CircularBuffer()
    {
    	this.buffer = new Object[5];
    	this.head = 0;
        this.full = false;
    }

    @SuppressWarnings("unchecked")
	public final T get(int index)
    {
    	if (index < 0 || index >= size()) throw new NoSuchElementException();
    	
    	// Index 0 is the slot just before head, wrapping around; with head 1 and length 5, index 1
    	// reads slot 4.
    	return (T)buffer[ (head - index - 1 + buffer.length) % buffer.length ];
    }

    @Override
    
	public final Iterator<T> iterator()
    {
        return new CircularBufferIterator(this);
    }

    public final int size()
    {
        return full ? buffer.length : head;
    }
}

package com.mixpanel.android.pathfinder;

// Stack of per-depth match counters
final class IntStack
{
    public IntStack()
    {
        this.stack = new int[256];
        this.stackSize = 0;
    }//end method

    public final boolean full()
    {
        return this.stack.length == this.stackSize;
    }//end method

    /**
     * Pushes a zeroed counter and returns its index for increment.
     */
    public final int alloc()
    {
        int depth ;
        depth = this.stackSize;
        this.stackSize++;
        this.stack[depth] = 0;
        return depth;
    }//end method

    /**
     * Popping from empty throws.
     */
    public final void free()
    {
        this.stackSize--;
        if (this.stackSize < 0)
        {
            throw new ArrayIndexOutOfBoundsException(this.stackSize);
        }
        return;
    }//end method

    public final void increment(int index)
    {
        this.stack[index]++;
        return;
    }//end method

    final int[] stack;
    private int stackSize;

}

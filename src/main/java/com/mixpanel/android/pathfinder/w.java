package com.mixpanel.android.pathfinder;

// Stack of per-depth match counters
final class w
{
    public w()
    {
        this.coK = new int[256];
        this.coL = 0;
    }//end method

    public final boolean Sk()
    {
        return this.coK.length == this.coL;
    }//end method

    /**
     * Pushes a zeroed counter and returns its index for gz.
     */
    public final int Sl()
    {
        int depth ;
        depth = this.coL;
        this.coL++;
        this.coK[depth] = 0;
        return depth;
    }//end method

    /**
     * Popping from empty throws.
     */
    public final void Sm()
    {
        this.coL--;
        if (this.coL < 0)
        {
            throw new ArrayIndexOutOfBoundsException(this.coL);
        }
        return;
    }//end method

    public final void gz(int index)
    {
        this.coK[index]++;
        return;
    }//end method

    final int[] coK;
    private int coL;

}

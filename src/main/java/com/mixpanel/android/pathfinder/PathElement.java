package com.mixpanel.android.pathfinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a view path. Matching treats aNK -1 as any index, coO -1 as any id, and null strings
 * as any value. coM 1 lets the step match at any depth below.
 */
public final class PathElement
{
    public final String coP;
    public final int aNK;
    public final int coM;
    public final String Sb;
    public final String coN;
    public final int coO;

    public PathElement(int coM, String coN, int aNK, int coO, String coP, String tag)
    {
        this.coM = coM;
        this.coN = coN;
        this.aNK = aNK;
        this.coO = coO;
        this.coP = coP;
        this.Sb = tag;
        return;
    }//end method

    /**
     * Writes only the fields that are set. Negative index and id are left out, though matching
     * skips only -1.
     */
    @Override
    public final String toString()
    {
        JSONObject object ;
        try
        {
            object = new JSONObject();
            if (this.coM == 1)
            {
                object.put("prefix", "shortest");
            }
            if (this.coN != null)
            {
                object.put("view_class", this.coN);
            }
            if (this.aNK >= 0)
            {
                object.put("index", this.aNK);
            }
            if (this.coO >= 0)
            {
                object.put("id", this.coO);
            }
            if (this.coP != null)
            {
                object.put("contentDescription", this.coP);
            }
            if (this.Sb != null)
            {
                object.put("tag", this.Sb);
            }
            return object.toString();
        }
        catch (JSONException e)
        {
            // JSONException is wrapped, so toString never throws a checked exception.
            throw new RuntimeException("Can't serialize PathElement to String", e);
        }
    }//end method

}

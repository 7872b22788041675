/*
 * Holds the six criteria of one view-path step in final fields and renders them as a compact JSON
 * object string. Any criterion that matches anything is left out of that string.
 */
package com.mixpanel.android.pathfinder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a view path. Matching treats index -1 as any index, viewId -1 as any id, and null strings
 * as any value. prefix 1 lets the step match at any depth below.
 */
public final class PathElement
{
    public final String contentDescription;
    public final int index;
    /**
     * Only the value 1 has meaning in toString; any other value writes no prefix key.
     */
    public final int prefix;
    public final String tag;
    public final String viewClassName;
    public final int viewId;

    public PathElement(int prefix, String viewClassName, int index, int viewId, String contentDescription, String tag)
    {
        this.prefix = prefix;
        this.viewClassName = viewClassName;
        this.index = index;
        this.viewId = viewId;
        this.contentDescription = contentDescription;
        this.tag = tag;
        return;
    }//end method

    @Override
    public final String toString()
    {
        JSONObject object ;
        try
        {
            object = new JSONObject();
            // Prefix 1 is written as the word "shortest" rather than as the number.
            if (this.prefix == 1)
            {
                object.put("prefix", "shortest");
            }
            if (this.viewClassName != null)
            {
                object.put("view_class", this.viewClassName);
            }
            // Index and viewId are written only when non-negative, so -1 (any) or any other
            // negative leaves the key out; index 0 gives "index":0.
            if (this.index >= 0)
            {
                object.put("index", this.index);
            }
            if (this.viewId >= 0)
            {
                object.put("id", this.viewId);
            }
            // Strings are written only when non-null, so an empty string still appears as a key.
            if (this.contentDescription != null)
            {
                object.put("contentDescription", this.contentDescription);
            }
            if (this.tag != null)
            {
                object.put("tag", this.tag);
            }
            return object.toString();
        }
        catch (JSONException e)
        {
            // The checked JSONException is rethrown unchecked so toString can keep the Object
            // signature.
            throw new RuntimeException("Can't serialize PathElement to String", e);
        }
    }//end method

}

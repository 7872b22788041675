package com.mixpanel.android.pathfinder;

import android.view.View;
import android.view.ViewGroup;

import com.mixpanel.android.util.MPLog;

import java.util.List;

/**
 * Walks a view tree along a list of PathElement, one element per level, and calls the v for every
 * view reached by the whole path. Match counters for each depth live in coJ.
 */
final class u
{
    public u()
    {
        coJ = new w();
    }//end method

    /**
     * Matches one element at this view. The counter slot is read before gz increments it, so aNK
     * is zero-based: aNK 1 returns the second matching view. An aNK of -1 accepts any match.
     */
    private View a(PathElement element, View view, int stackIndex)
    {
        int matchCount ;
        int childIndex ;
        ViewGroup group ;
        int childCount ;
        View match ;
        matchCount = this.coJ.coK[stackIndex];
        if (a(element, view))
        {
            this.coJ.gz(stackIndex);
            if (element.aNK == -1 || element.aNK == matchCount)
            {
                return view;
            }
        }
        // Shortest-prefix elements may match anywhere below this view
        if (element.coM == 1 && view instanceof ViewGroup)
        {
            group = (ViewGroup)view;
            childCount = group.getChildCount();
            childIndex = 0;
            while (childIndex < childCount)
            {
                
                match = a(element, group.getChildAt(childIndex), stackIndex);
                if (match != null)
                {
                    return match;
                }
                childIndex++;
            }//end while
        }//end if
        return null;
    }//end method

    /**
     * Every criterion that is set must hold: class (null skips it), id (only -1 skips it), content
     * description and tag. The tag is compared through its toString.
     */
    private static boolean a(PathElement element, View view)
    {
        boolean matches ;
        String tag ;
        if (element.coN != null && !e(view, element.coN))
        {
            matches = false;
        }
        else if (-1 != element.coO && view.getId() != element.coO)
        {
            matches = false;
        }
        else if (element.coP != null && !element.coP.equals(view.getContentDescription()))
        {
            matches = false;
        }
        else
        {
            tag = element.Sb;
            if (element.Sb == null || view.getTag() != null && tag.equals(view.getTag().toString()))
            {
                matches = true;
            }
            else
            {
                matches = false;
            }
        }
        return matches;
    }//end method

    /**
     * An empty path means this view is a target. A non-ViewGroup with elements still left yields
     * nothing.
     */
    private void b(View view, List<PathElement> path, v visitor)
    {
        ViewGroup group ;
        PathElement element ;
        List<PathElement> rest ;
        int childCount ;
        int stackIndex ;
        int childIndex ;
        View match ;
        if (path.isEmpty())
        {
            visitor.cC(view);
        }
        else if (view instanceof ViewGroup)
        {
            // Once all 256 depth slots are used, this level is not searched.
            if (this.coJ.Sk())
            {
                MPLog.v("MixpanelAPI.PathFinder", "Path is too deep, will not match");
            }
            else
            {
                group = (ViewGroup)view;
                element = path.get(0);
                rest = path.subList(1, path.size());
                childCount = group.getChildCount();
                stackIndex = this.coJ.Sl();
                childIndex = 0;
                while (childIndex < childCount)
                {
                    
                    match = a(element, group.getChildAt(childIndex), stackIndex);
                    if (match != null)
                    {
                        b(match, rest, visitor);
                    }
                    // The counter has passed the wanted index, so no later sibling can be that
                    // index and the loop stops.
                    if (element.aNK >= 0 && this.coJ.coK[stackIndex] > element.aNK)
                    {
                        break;
                    }
                    childIndex++;
                }//end while
                // Pops the slot pushed by Sl above; a push and its pop must stay paired.
                this.coJ.Sm();
            }//end if
        }//end if
    }//end method

    /**
     * Compares by canonical name against the object's class and each superclass up to Object.
     * Anonymous and local classes have a null canonical name and never match. Interfaces are not
     * checked.
     */
    private static boolean e(Object object, String className)
    {
        Class type ;
        String canonicalName ;
        type = object.getClass();
        while (true)
        {
            
            canonicalName = type.getCanonicalName();
            if (canonicalName != null && canonicalName.equals(className))
            {
                return true;
            }
            if (type == Object.class)
            {
                return false;
            }
            type = type.getSuperclass();
        }//end while
    }//end method

    /**
     * The root itself is tested against the first element, not its children. The slot is popped
     * before b runs, so b reuses that depth. An empty path does nothing.
     */
    public final void a(View view, List<PathElement> path, v visitor)
    {
        PathElement element ;
        List<PathElement> rest ;
        View match ;
        if (path.isEmpty())
        {
            return;
        }
        else if (this.coJ.Sk())
        {
            MPLog.w("MixpanelAPI.PathFinder", "There appears to be a concurrency issue in the pathfinding code. Path will not be matched.");
        }
        else
        {
            element = path.get(0);
            rest = path.subList(1, path.size());
            match = a(element, view, this.coJ.Sl());
            this.coJ.Sm();
            if (match != null)
            {
                b(match, rest, visitor);
            }
        }//end if
        return;
    }//end method

    private final w coJ ;
}

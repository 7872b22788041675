package com.mixpanel.android.pathfinder;

import android.view.View;
import android.view.ViewGroup;

import com.mixpanel.android.util.MPLog;

import java.util.List;

/**
 * Walks a view tree along a list of PathElement, one element per level, and calls the Accumulator for every
 * view reached by the whole path. Match counters for each depth live in indexStack.
 */
final class Pathfinder
{
    public Pathfinder()
    {
        indexStack = new IntStack();
    }//end method

    /**
     * Matches one element at this view. The counter slot is read before increment raises it, so index
     * is zero-based: index 1 returns the second matching view. An index of -1 accepts any match.
     */
    private View findPrefixedMatch(PathElement element, View view, int stackIndex)
    {
        int matchCount ;
        int childIndex ;
        ViewGroup group ;
        int childCount ;
        View match ;
        matchCount = this.indexStack.stack[stackIndex];
        if (matches(element, view))
        {
            this.indexStack.increment(stackIndex);
            if (element.index == -1 || element.index == matchCount)
            {
                return view;
            }
        }
        // Shortest-prefix elements may match anywhere below this view
        if (element.prefix == 1 && view instanceof ViewGroup)
        {
            group = (ViewGroup)view;
            childCount = group.getChildCount();
            childIndex = 0;
            while (childIndex < childCount)
            {
                
                match = findPrefixedMatch(element, group.getChildAt(childIndex), stackIndex);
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
    private static boolean matches(PathElement element, View view)
    {
        boolean matches ;
        String tag ;
        if (element.viewClassName != null && !hasClassName(view, element.viewClassName))
        {
            matches = false;
        }
        else if (-1 != element.viewId && view.getId() != element.viewId)
        {
            matches = false;
        }
        else if (element.contentDescription != null && !element.contentDescription.equals(view.getContentDescription()))
        {
            matches = false;
        }
        else
        {
            tag = element.tag;
            if (element.tag == null || view.getTag() != null && tag.equals(view.getTag().toString()))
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
    private void findTargetsInMatchedView(View view, List<PathElement> path, Accumulator visitor)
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
            visitor.accumulate(view);
        }
        else if (view instanceof ViewGroup)
        {
            // Once all 256 depth slots are used, this level is not searched.
            if (this.indexStack.full())
            {
                MPLog.v("MixpanelAPI.PathFinder", "Path is too deep, will not match");
            }
            else
            {
                group = (ViewGroup)view;
                element = path.get(0);
                rest = path.subList(1, path.size());
                childCount = group.getChildCount();
                stackIndex = this.indexStack.alloc();
                childIndex = 0;
                while (childIndex < childCount)
                {
                    
                    match = findPrefixedMatch(element, group.getChildAt(childIndex), stackIndex);
                    if (match != null)
                    {
                        findTargetsInMatchedView(match, rest, visitor);
                    }
                    // The counter has passed the wanted index, so no later sibling can be that
                    // index and the loop stops.
                    if (element.index >= 0 && this.indexStack.stack[stackIndex] > element.index)
                    {
                        break;
                    }
                    childIndex++;
                }//end while
                // Pops the slot pushed by alloc above; a push and its pop must stay paired.
                this.indexStack.free();
            }//end if
        }//end if
    }//end method

    /**
     * Compares by canonical name against the object's class and each superclass up to Object.
     * Anonymous and local classes have a null canonical name and never match. Interfaces are not
     * checked.
     */
    private static boolean hasClassName(Object object, String className)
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
     * before findTargetsInMatchedView runs, so it reuses that depth. An empty path does nothing.
     */
    public final void findTargetsInRoot(View view, List<PathElement> path, Accumulator visitor)
    {
        PathElement element ;
        List<PathElement> rest ;
        View match ;
        if (path.isEmpty())
        {
            return;
        }
        else if (this.indexStack.full())
        {
            MPLog.w("MixpanelAPI.PathFinder", "There appears to be a concurrency issue in the pathfinding code. Path will not be matched.");
        }
        else
        {
            element = path.get(0);
            rest = path.subList(1, path.size());
            match = findPrefixedMatch(element, view, this.indexStack.alloc());
            this.indexStack.free();
            if (match != null)
            {
                findTargetsInMatchedView(match, rest, visitor);
            }
        }//end if
        return;
    }//end method

    private final IntStack indexStack ;
}

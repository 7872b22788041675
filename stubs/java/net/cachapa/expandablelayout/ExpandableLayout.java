/*
 * Stand-in for net.cachapa.expandablelayout.ExpandableLayout (the expandable-layout view library,
 * not served by the registry): a container that shows its content while expanded and takes no
 * space while collapsed, as the library's view does; it starts collapsed. The change is immediate,
 * with or without the animate flag.
 */
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {
    private boolean expanded;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded, boolean animate) {
        this.expanded = expanded;
        setVisibility(expanded ? VISIBLE : GONE);
    }
}

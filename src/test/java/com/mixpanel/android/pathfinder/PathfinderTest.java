package com.mixpanel.android.pathfinder;

import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The view-path finder: each path element narrows one level by class, index, id, description or tag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PathfinderTest {

    @Test
    public void aPathFindsTheViewsItNamesInAViewTree() {
        Application context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        TextView first = new TextView(context);
        TextView second = new TextView(context);
        FrameLayout box = new FrameLayout(context);
        Button tagged = new Button(context);
        tagged.setTag("buy");
        tagged.setContentDescription("Buy now");
        Button other = new Button(context);
        other.setId(7);
        box.addView(new FrameLayout(context));
        ((FrameLayout) box.getChildAt(0)).addView(tagged);
        box.addView(other);
        root.addView(first);
        root.addView(second);
        root.addView(box);

        PathElement rootElement = new PathElement(0, "android.widget.LinearLayout", -1, -1, null, null);
        // the second TextView (index 1 among the TextViews), a subclass of View by class name
        assertEquals(Collections.singletonList(second),
                find(root, rootElement, new PathElement(0, "android.view.View", 1, -1, null, null)));
        // any depth below, by tag and description; and by id
        assertEquals(Collections.singletonList(tagged),
                find(root, rootElement, new PathElement(0, "android.widget.FrameLayout", -1, -1, null, null),
                        new PathElement(1, null, -1, -1, "Buy now", "buy")));
        assertEquals(Collections.singletonList(other),
                find(root, rootElement, new PathElement(0, null, -1, -1, null, null), new PathElement(0, null, -1, 7, null, null)));
        // a class the root isn't matches nothing
        assertEquals(Collections.emptyList(), find(root, new PathElement(0, "android.widget.Button", -1, -1, null, null)));
    }

    private static List<View> find(View root, PathElement... path) {
        List<View> found = new ArrayList<>();
        new Pathfinder().findTargetsInRoot(root, Arrays.asList(path), found::add);
        return found;
    }
}

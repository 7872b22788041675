/*
 * Separating-axis overlap test for two convex polygons given as vertex arrays. Each edge of either
 * polygon yields a perpendicular axis, and both polygons are projected onto it. One axis whose
 * intervals do not meet proves there is no overlap; the result is returned boxed.
 */
package com.quarelia.geo.vector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolygonOverlap {
    private static Vector2 subtract(Vector2 vector2, Vector2 vector22) {
        // Returns the second argument minus the first, i.e. the edge vector from one vertex to the
        // next.
        return new Vector2(vector22.x - vector2.x, vector22.y - vector2.y);
    }

    private static Vector2 project(Vector2[] vector2Arr, Vector2 vector2) {
        List arrayList = new ArrayList();
        for (Vector2 dot : vector2Arr) {
            arrayList.add(Double.valueOf(dot(dot, vector2)));
        }
        // The projection interval is packed into a Vector2 with x as min and y as max.
        return new Vector2(((Double) Collections.min(arrayList)).doubleValue(), ((Double) Collections.max(arrayList)).doubleValue());
    }

    public static Boolean polygonsOverlap(Vector2[] vector2Arr, Vector2[] vector2Arr2) {
        ArrayList edges = getEdges(vector2Arr);
        edges.addAll(getEdges(vector2Arr2));
        Vector2[] vector2Arr3 = new Vector2[edges.size()];
        boolean z = true;
        for (int i = 0; i < edges.size(); i++) {
            Vector2 vector2 = (Vector2) edges.get(i);
            // The perpendicular (y, -x) is not normalized; that is fine because both shapes are
            // projected onto the same axis.
            vector2Arr3[i] = new Vector2(vector2.y, -vector2.x);
        }
        for (Vector2 vector22 : vector2Arr3) {
            Vector2 project = project(vector2Arr, vector22);
            Vector2 project2 = project(vector2Arr2, vector22);
            // Intervals that only touch, sharing an endpoint, still count as overlapping.
            if (project.x > project2.y || project2.x > project.y) {
                z = false;
            }
            if (!z) {
                return Boolean.valueOf(false);
            }
        }
        return Boolean.valueOf(true);
    }

    private static ArrayList<Vector2> getEdges(Vector2[] vector2Arr) {
        ArrayList<Vector2> arrayList = new ArrayList(vector2Arr.length);
        for (int i = 0; i < vector2Arr.length; i++) {
            // The modulo wraps the last vertex back to the first, so the closing edge is included.
            arrayList.add(subtract(vector2Arr[i], vector2Arr[(i + 1) % vector2Arr.length]));
        }
        return arrayList;
    }

    private static double dot(Vector2 vector2, Vector2 vector22) {
        return (vector2.x * vector22.x) + (vector2.y * vector22.y);
    }
}

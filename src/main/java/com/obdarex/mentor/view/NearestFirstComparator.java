/*
 * Orders Points from nearest to farthest relative to a fixed origin, the reverse of
 * FarthestFirstComparator, for use as a raw Comparator whose elements must be Points.
 */
package com.obdarex.mentor.view;

import android.graphics.Point;

import com.obdarex.mentor.util.CommonUtils;

import java.util.Comparator;

class NearestFirstComparator implements Comparator{
    final ClipLayout layout;

    final Point origin;

    NearestFirstComparator(ClipLayout layout, Point origin) {
        this.layout = layout;
        this.origin = origin;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByDistance((Point) lhs,(Point) rhs);
    }

    public int compareByDistance(Point lhs, Point rhs) {
        // Squared distances keep the same order without a square root. Example: with origin (0,0),
        // lhs (1,1) gives 2 and rhs (3,4) gives 25, so the result is -1 and lhs sorts first.
        double lDistance = Math.pow((lhs.x - origin.x), 2) + Math.pow((lhs.y - origin.y), 2);
        double rDistance = Math.pow((rhs.x - origin.x), 2) + Math.pow((rhs.y - origin.y), 2);
        if (lDistance < rDistance) {
            return -1;
        }
        // Reached only when lhs is not nearer; CommonUtils.isDoubleEqual then decides between a
        // tie (0) and lhs being farther (1).
        if (CommonUtils.isDoubleEqual(lDistance,rDistance)) {
            return 0;
        }
        return 1;
    }
}

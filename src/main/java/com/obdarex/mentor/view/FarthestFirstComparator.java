/*
 * Orders Points from farthest to nearest relative to a fixed origin, for use as a raw Comparator.
 * Elements that are not Points fail with ClassCastException in compare.
 */
package com.obdarex.mentor.view;

import android.graphics.Point;

import com.obdarex.mentor.util.CommonUtils;

import java.util.Comparator;

class FarthestFirstComparator implements Comparator {

    final ClipLayout layout;

    final Point origin;

    /**
     * 按到origin的距离从远到近排序
     */
    FarthestFirstComparator(ClipLayout layout, Point origin) {
        this.layout = layout;
        this.origin = origin;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByDistance((Point) lhs,(Point) rhs);
    }

    public int compareByDistance(Point lhs, Point rhs) {
        // Compares squared distances, which keeps the same order as true distances without taking
        // a square root. Example: with origin (0,0), lhs (3,4) gives 25 and rhs (1,1) gives 2; 25
        // is not less than 2, so the result is -1 and lhs sorts first.
        double lDistance = Math.pow((lhs.x - origin.x), 2) + Math.pow((lhs.y - origin.y), 2);
        double rDistance = Math.pow((rhs.x - origin.x), 2) + Math.pow((rhs.y - origin.y), 2);
        if (lDistance < rDistance) {
            return 1;
        }
        // Equality is decided by CommonUtils.isDoubleEqual rather than ==, and only after the
        // less-than test has failed.
        if (CommonUtils.isDoubleEqual(lDistance,rDistance)) {
            return 0;
        }
        return -1;
    }
}

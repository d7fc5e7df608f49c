// Stand-in for an ML Kit helper R8 merged into a Glide-package class: the bounding rectangle of corner points, named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package com.bumptech.glide;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public final class e_2 {
    public static Rect V(List<Point> points) {
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (Point p : points) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        return new Rect(left, top, right, bottom);
    }
}

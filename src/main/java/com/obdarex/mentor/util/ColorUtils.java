/*
 * Interpolates between two packed ARGB colors, one channel at a time.
 */
package com.obdarex.mentor.util;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Mixes each ARGB channel linearly: ratio 0 gives from, 1 gives to, 0.5 the midpoint.
     */
    public static int blend(int from, int to, float ratio) {
        float inverse = 1f - ratio;
        // The int cast truncates: alpha 255 to 0 at ratio 0.5 gives 127.5, which is stored as 127.
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }
}

/*
 * Formats prices; DecimalFormat uses the default locale's symbols, so the decimal point may come
 * out as a comma.
 */
package com.obdarex.mentor.util;

import java.text.DecimalFormat;

public class FormatUtils {

    /**
     * At most two decimals and no trailing zeros, e.g. 95.0 gives "95" and 9.5 gives "9.5".
     */
    public static String formatPrice(float price) {
        return new DecimalFormat("0.##").format(price);
    }
}

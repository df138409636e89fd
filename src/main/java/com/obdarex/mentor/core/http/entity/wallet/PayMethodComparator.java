/*
 * Sorts PayMethodEntity objects by their order field, lowest first.
 */
package com.obdarex.mentor.core.http.entity.wallet;

import java.util.Comparator;

/**
*按照从小到大的顺序排列
*/
final class PayMethodComparator implements Comparator {
    @Override
    public int compare(Object arg0, Object arg1) {
        return compareOrder((PayMethodEntity) arg0, (PayMethodEntity) arg1);
    }

    /**
     * Returns only -1, 0 or 1, from the sign of the difference: for orders 3 and 1 the difference
     * is 2, so the result is 1 and the order-1 method sorts first.
     */
    public int compareOrder(PayMethodEntity arg0, PayMethodEntity arg1) {
        long ret = 0;
        ret = arg0.order - arg1.order;
        if(ret>0){
            ret = 1;
        }else if(ret < 0){
            ret = -1;
        }else{
            ret = 0;
        }
        return (int) ret;
    }
}

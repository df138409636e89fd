/*
 * Orders signing params by name, then by value when names match, using case-sensitive
 * String.compareTo.
 */
package com.obdarex.sdk.http;

import java.util.Comparator;

final class ParamComparator implements Comparator<RequestSigner.Param> {
    public int compare(RequestSigner.Param lhs, RequestSigner.Param rhs) {
        int result = lhs.name.compareTo(rhs.name);
        return result == 0 ?
                lhs.value.compareTo(rhs.value) : result;
    }
}

/*
 * Supplies two string maps on demand, request parameters and headers.
 */
package com.obdarex.socket.callback;

import java.util.Map;

public interface ParamsSource {
    Map<String, String> getParams();
    Map<String, String> getHeaders();
}

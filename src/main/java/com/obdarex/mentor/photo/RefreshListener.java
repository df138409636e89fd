/*
 * Single-method callback that signals a refresh and passes no arguments.
 */
package com.obdarex.mentor.photo;

public interface RefreshListener {

    public void onRefresh();
}

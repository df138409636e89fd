/*
 * Callback pair that marks the start and the end of a selection.
 */
package com.obdarex.mentor.photo;

public interface SelectionListener {

    public void onSelectStart();

    public void onSelectEnd();
}

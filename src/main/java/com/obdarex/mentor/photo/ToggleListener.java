/*
 * Callback that reports a change of checked state as a boolean.
 */
package com.obdarex.mentor.photo;

public interface ToggleListener {

    public void onToggled(boolean isChecked);
}

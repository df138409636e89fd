/*
 * Callback pair that tells listeners the photo set has changed or been cleared.
 */
package com.obdarex.mentor.photo;

public interface PhotoChangeListener {

    public void onPhotosChanged();

    public void onPhotosCleared();
}

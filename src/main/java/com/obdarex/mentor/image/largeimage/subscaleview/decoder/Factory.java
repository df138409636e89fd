package com.obdarex.mentor.image.largeimage.subscaleview.decoder;

/**
 * Factory that creates new instances of {@code T}.
 */
public interface Factory<T> {

    /**
     * Instantiation failures are declared here, so every caller has to handle them.
     */
    T make() throws IllegalAccessException, InstantiationException;
}

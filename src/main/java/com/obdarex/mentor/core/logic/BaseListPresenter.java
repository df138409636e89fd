/*
 * Holds only the two enums its subclasses share; it has no state or methods of its own.
 */
package com.obdarex.mentor.core.logic;

/**
 * Base of the course tab presenters. LoadType names what changed a list that was already loaded.
 */
public abstract class BaseListPresenter {

    public enum LoadState { SUCCESS, FAILURE }

    public enum LoadType {
        LoadType_Buy,
        LoadType_Collect,
        LoadType_Pay,
        LoadType_LoadMore
    }
}

/*
 * RecyclerView calls the attach and detach hooks as rows come onto and leave the screen, so the
 * set holds only the rows visible now. A LinkedHashSet keeps them in attach order and ignores a
 * second add of the same holder. Pause and resume both walk this set and skip rows whose item view
 * does not implement the listener.
 */
package com.obdarex.mentor.adapter;

import android.support.v7.widget.RecyclerView;

import com.obdarex.mentor.photo.PhotoChangeListener;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Adapter that keeps the holders whose item views are attached to the window, so a screen can
 * pause and resume those rows together when it leaves and comes back. A row takes part when its
 * item view is a PhotoChangeListener: onPhotosChanged pauses it, onPhotosCleared resumes it.
 */
public abstract class AttachTrackingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Set<RecyclerView.ViewHolder> attachedHolders = new LinkedHashSet<>();

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        attachedHolders.add(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // A detached row is dropped at once, so a later pause or resume never reaches a view that
        // is off screen or waiting to be recycled.
        attachedHolders.remove(holder);
    }

    public void resumeAttachedViews() {
        for (RecyclerView.ViewHolder holder : attachedHolders) {
            if (holder.itemView instanceof PhotoChangeListener) {
                ((PhotoChangeListener) holder.itemView).onPhotosCleared();
            }
        }
    }

    public void pauseAttachedViews() {
        for (RecyclerView.ViewHolder holder : attachedHolders) {
            if (holder.itemView instanceof PhotoChangeListener) {
                ((PhotoChangeListener) holder.itemView).onPhotosChanged();
            }
        }
    }
}

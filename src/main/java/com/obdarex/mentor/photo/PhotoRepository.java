/*
 * Contract for a paged photo store that also tracks an editing mode and a set of selected photos.
 * Callers read counts and pages by an int type and change single photos. They switch editing on
 * and off with startEditing and stopEditing, and read or commit the selected photos.
 */
package com.obdarex.mentor.photo;

import com.obdarex.mentor.entity.JyPhoto;

import java.util.ArrayList;
import java.util.List;

public interface PhotoRepository {

    public int getPhotoCount(int type);

    public List<JyPhoto> getPhotoPage(int type, int pageNum);

    public void insertPhoto(JyPhoto photo, int position);

    public boolean addPhoto(JyPhoto photo);

    public JyPhoto getPhoto(int index);

    public boolean removePhoto(JyPhoto photo);

    public void updatePhoto(JyPhoto photo);

    public boolean containsPhoto(JyPhoto photo);

    public void clearPhotos();

    public boolean isSelected(JyPhoto photo);

    public boolean isEditing();

    public void startEditing();

    public void stopEditing();

    public ArrayList<JyPhoto> getSelectedPhotos();

    public void commitSelection();
}

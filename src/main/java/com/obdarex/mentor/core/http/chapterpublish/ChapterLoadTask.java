/*
 * Rebuilds the publisher's item lists from a chapter, reports the item count, then hands the
 * chapter to the publisher and starts its upload queue. It runs on the publisher's executor. items
 * gets the cover first and then each image, audio and video entry in content order, while
 * imageItems gets only the images.
 */
package com.obdarex.mentor.core.http.chapterpublish;

import com.obdarex.mentor.core.http.entity.mentor.AudioItem;
import com.obdarex.mentor.core.http.entity.mentor.BaseEntry;
import com.obdarex.mentor.core.http.entity.mentor.ImageAttachment;
import com.obdarex.mentor.core.http.entity.mentor.ImageItem;
import com.obdarex.mentor.core.http.entity.mentor.Post;
import com.obdarex.mentor.core.http.entity.mentor.VideoItem;

class ChapterLoadTask implements Runnable {

    final ChapterPublisher owner;
    final Post chapter;

    ChapterLoadTask(ChapterPublisher owner, Post chapter) {
        this.owner = owner;
        this.chapter = chapter;
    }

    @Override
    public void run() {
        owner.items.clear();
        owner.imageItems.clear();
        // Starts at 1 for the cover, so contents of two images, one audio and one entry of another
        // type give 4.
        int total = 1;
        ImageAttachment imageAttachment = new ImageAttachment(chapter.getThumbnailUrl());
        owner.items.add(imageAttachment);
        for (BaseEntry base : chapter.getContents()) {
            if (base instanceof ImageItem) {
                ImageItem image = (ImageItem) base;
                total++;
                owner.items.add(image);
                owner.imageItems.add(image);
            } else if (base instanceof AudioItem) {
                AudioItem audio = (AudioItem) base;
                total++;
                owner.items.add(audio);
            } else if (base instanceof VideoItem) {
                VideoItem video = (VideoItem) base;
                total++;
                owner.items.add(video);
            }
        }

        if (owner.callback != null) {
            owner.callback.onItemCount(total);
        }

        // The chapter field must be set before processQueue, which reads it throughout.
        owner.chapter = chapter;
        owner.processQueue();
    }
}

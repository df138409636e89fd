/*
 * Applies the lesson at the tapped list position to ChapterInfoView.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.view.View;
import android.widget.AdapterView;

import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final ChapterInfoView infoView;

    ChapterItemClickListener(ChapterInfoView infoView) {
        this.infoView = infoView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is cast to LessonEntity, so lessonAdapter must hold only lesson
        // entities.
        infoView.applyLesson((LessonEntity) infoView.lessonAdapter.getItem(position));
    }
}

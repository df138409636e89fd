/*
 * Holds the mentor's lessons for one TeachView. start registers on the bus, asks LessonManager to
 * load the stored lessons for the current uid and then requests the server list. Each ItemsEvent
 * replaces the held list on success and is passed to the view either way. stop and release only
 * unregister, so events that arrive after that are not delivered.
 */
package com.obdarex.mentor.core.logic;

import com.obdarex.mentor.core.chapter.LessonChapterLoader.UpdateType;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.event.ItemsEvent;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.message.LessonManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The logged-in mentor's own lessons, through LessonManager (/lesson/list). Listens on the event
 * bus between start and stop.
 */
public class TeachPresenter extends BaseListPresenter {

    public interface TeachView {
        void onTeachLoaded(boolean isLocalData, UpdateType updateType, List<LessonEntity> teachOnlineList, LessonEntity resultChapter, boolean hasMore);
    }

    private TeachView view;
    private List<LessonEntity> lessons = new ArrayList<>();

    public void setView(TeachView view) {
        this.view = view;
    }

    /**
     * Shows the stored lessons first, then asks the server for the current list.
     */
    public void start() {
        // The check lets start run again: EventBus throws if the same subscriber is registered
        // twice.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
        LessonManager.getInstance().loadLessons(LoginUserDataSource.getInstance().getUid());
        refresh();
    }

    public void stop() {
        // The guard lets stop run before start, or twice.
        if (EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().unregister(this);
        }
    }

    public void refresh() {
        LessonManager.getInstance().requestLessonList(LoginUserDataSource.getInstance().getUid());
    }

    /**
     * /lesson/list has no pages, so load-more hands back the list already held.
     */
    public void loadMore() {
        if (view != null) {
            // The list passed here is never null: it starts empty, and onLessonList replaces a
            // null list with an empty one.
            view.onTeachLoaded(true, UpdateType.UpdateType_LoadMore, lessons, null, false);
        }
    }

    public void release() {
        stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonList(ItemsEvent event) {
        boolean success = event.getCode() == 0;
        if (success) {
            lessons = event.getItems() == null ? new ArrayList<LessonEntity>() : event.getItems();
        }
        if (view != null) {
            // Sent on failure too, with false and the lessons held from the last success.
            view.onTeachLoaded(success, UpdateType.UpdateType_Refresh, lessons, null, false);
        }
    }
}

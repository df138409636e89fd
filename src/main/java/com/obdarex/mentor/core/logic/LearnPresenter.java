/*
 * Keeps the subscribed-lesson list and sends results to every registered LearnView. refresh asks
 * LessonSubscribeManager for the list. The SubscribeListEvent answer replaces the held list on
 * success and records the user it belongs to, and every view is told either way. A purchase event
 * clears that user, so isLearnLoaded turns false and, while started, a new refresh begins.
 */
package com.obdarex.mentor.core.logic;

import com.obdarex.mentor.core.chapter.LessonChapterLoader.UpdateType;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.event.SubscribeListEvent;
import com.obdarex.mentor.core.http.entity.mentor.Mentor;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.message.LessonSubscribeManager;
import com.obdarex.mentor.fragment.LessonPurchaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lessons the user bought (subscribed to), loaded through LessonSubscribeManager
 * (/lesson/subscribe). Registers on the event bus in the constructor, so release must run to
 * unregister it.
 */
public class LearnPresenter extends BaseListPresenter {

    public interface LearnView {
        void onLearnLoaded(boolean isLocalData, UpdateType updateType, List<Mentor> buyChapterList, boolean hasMore);

        void onLearnChanged(LoadType loadType, List<Mentor> buyChapterList, Mentor resultChapter);
    }

    /**
     * Several views can share one presenter. register skips a view that is already present, so
     * each view gets one callback per event.
     */
    private List<LearnView> views = new ArrayList<>();
    /**
     * Replaced, never merged, on each successful load; a failed load leaves the previous list for
     * the views.
     */
    private List<Mentor> lessons = new ArrayList<>();
    /**
     * The user whose list was loaded last; null until a load succeeds or after a purchase.
     */
    private String loadedUid;
    private boolean started = false;

    public LearnPresenter() {
        EventBusHolder.getBus().register(this);
    }

    public void register(LearnView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void unregister(LearnView view) {
        views.remove(view);
    }

    public void start() {
        started = true;
        refresh();
    }

    /**
     * Loads happen only while started; a purchase made meanwhile just marks the list stale.
     */
    public void stop() {
        started = false;
    }

    public void refresh() {
        LessonSubscribeManager.getInstance().requestSubscribeLessons();
    }

    /**
     * The subscription list comes in one page, so load-more hands back the list already held.
     */
    public void loadMore() {
        for (LearnView view : views) {
            view.onLearnLoaded(true, UpdateType.UpdateType_LoadMore, lessons, false);
        }
    }

    /**
     * True once the list of the logged-in user has been loaded and no purchase changed it since.
     */
    public boolean isLearnLoaded() {
        // Comparing against the current uid means a logout or account switch also reads as not
        // loaded, without any event clearing the field.
        return loadedUid != null && loadedUid.equals(LoginUserDataSource.getInstance().getUid());
    }

    public void release() {
        started = false;
        // Without this the bus keeps its reference and goes on delivering events to this
        // presenter.
        EventBusHolder.getBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeList(SubscribeListEvent event) {
        boolean success = event.getCode() == 0;
        if (success) {
            // A null list from the event becomes an empty one, so views never receive null.
            lessons = event.getSubscribes() == null ? new ArrayList<Mentor>() : event.getSubscribes();
            loadedUid = LoginUserDataSource.getInstance().getUid();
        }
        for (LearnView view : views) {
            // The first argument carries the success flag under the view's isLocalData name. On
            // failure, views get the old list and false.
            view.onLearnLoaded(success, UpdateType.UpdateType_Refresh, lessons, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayStatus(LessonPurchaseFragment.PayStatusEvent event) {
        // 5 and 2 mean the lesson is now bought.
        if (event.status == 5 || event.status == 2) {
            loadedUid = null;
            if (started) {
                refresh();
            }
        }
    }
}

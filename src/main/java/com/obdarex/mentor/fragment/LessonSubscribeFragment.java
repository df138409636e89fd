/*
 * Screen that lists subscribed mentors with their lessons, refreshed by pulling down. A
 * pull-to-refresh asks LessonSubscribeManager for the list. The answer comes back as a
 * SubscribeListEvent on the main thread through the event bus, which is registered in initData and
 * unregistered in onDestroyView. The handler stops the refresh spinner, switches the empty page on
 * or off, clears the subscribe unread marker and hands the list to the adapter.
 */
package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.LessonSubscribeAdapter;
import com.obdarex.mentor.core.event.SubscribeListEvent;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.http.entity.mentor.Mentor;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.message.LessonSubscribeManager;
import com.obdarex.mentor.core.message.UnreadMessageManager;
import com.obdarex.mentor.view.EmptyPageBox;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LessonSubscribeFragment extends QJBaseFragment {
    //===========================================================
    // Fields
    //===========================================================
    protected TitleLayout titleLayout;

    SwipeRefreshLoadLayout refreshLayout;
    RecyclerView recyclerView;
    private LessonSubscribeAdapter adapter;
    private EmptyPageBox emptyPageBox = null;
    private List<Mentor> subscribeList= new ArrayList<>();
    public static LessonSubscribeFragment newInstance() {
        LessonSubscribeFragment fragment = new LessonSubscribeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //===========================================================
    // Methods for/from SuperClass/Interfaces
    //===========================================================
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lesson_subscribe;
    }

    @Override
    protected void initViews(View rootView) {
        titleLayout = (TitleLayout) rootView.findViewById(R.id.title_bar_layout);
        refreshLayout = (SwipeRefreshLoadLayout) rootView.findViewById(R.id.lessonsubscribe_recycler_swipe);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lessonsubscribe_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        adapter = new LessonSubscribeAdapter(hostActivity,recyclerView);
        recyclerView.setAdapter(adapter);
        titleLayout.setMiddleItem(
                getString(R.string.lessonsubscribe_title), 0, 0, 0, null);
        titleLayout.setLeftIcon(R.mipmap.b_fanhui_hei_88, new LessonSubscribeBackClickListener(this));

    }

    @Override
    protected void initListeners(View rootView) {
        // The global layout listener is added only on first creation, not when the view is
        // rebuilt.
        if (isCreating) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LessonSubscribeLayoutListener(this));
        }
        refreshLayout.setOnRefreshListener(new LessonSubscribeRefreshListener(this));
        // Load-more is turned off, so the list only changes through refresh events.
        refreshLayout.setLoadMoreEnabled(false);//屏蔽上拉加载更多
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registration follows the view's lifetime, because onDestroyView unregisters. Events
        // arriving while no view exists are therefore not received.
        EventBusHolder.getBus().register(this);

    }

    @Override
    public void onDestroyView() {
        EventBusHolder.getBus().unregister(this);
        super.onDestroyView();
    }
    //===========================================================
    // Methods
    //===========================================================
    final void refreshData() {
        LessonSubscribeManager.getInstance().requestSubscribeLessons();
    }

    /**
     * Stops both the refresh and the load indicators, so neither spinner keeps running after a
     * response.
     */
    private void finishRefresh() {
        refreshLayout.setRefreshing(false);
        refreshLayout.stopLoading();
    }

    @Override
    public void onClick(View view) {
        if(isValidClick(view)){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyResponse(SubscribeListEvent subscribeListEvent) {
        if (subscribeListEvent == null)
            return;
        // The spinner stops for every response. A nonzero code leaves the adapter's current data
        // unchanged.
        finishRefresh();
        if(subscribeListEvent.getCode()==0) {
            List<Mentor> mentors = subscribeListEvent.getSubscribes();
            if (mentors == null || mentors.isEmpty()) {
                showEmptyPage();
            }else{
                hideEmptyPage();
                // Only the first mentor with at least one lesson is used. With mentors [A with 0
                // lessons, B with 3], the create time of B's first lesson clears the unread marker
                // once, and the loop then stops.
                for(int i=0;i<mentors.size();i++){
                    if(mentors.get(i).getLessons().size()>0)
                    {
                        UnreadMessageManager.getInstance().clearUnread(UnreadMessageManager.UnreadType.Type_Subscribe,((Lesson) mentors.get(i).getLessons().get(0)).getCreateTime());
                        break;
                    }
                }
            }
            // The adapter also gets the list when it is null or empty, so old rows are replaced
            // along with the empty page.
            subscribeList=mentors;
            adapter.setData(subscribeList);
        }
    }
    /**
     * 显示空页面
     */
    private void showEmptyPage() {
        // The ViewStub is inflated once, and the resulting box is cached for later calls.
        if (emptyPageBox == null) {
            ViewStub vs = (ViewStub) findRootView(R.id.empty_page_vs);
            vs.inflate();
            emptyPageBox = (EmptyPageBox) findRootView(R.id
                    .empty_page_layout);
        }
        emptyPageBox.showEmptyState(R.mipmap.i_tongzhi_queshengtu300, R.string.lessonsubscribe_empty_tips);
    }

    private void hideEmptyPage() {
        // If the empty page was never inflated there is nothing to hide.
        if (emptyPageBox != null) {
            emptyPageBox.setVisibility(View.GONE);
        }
    }
}

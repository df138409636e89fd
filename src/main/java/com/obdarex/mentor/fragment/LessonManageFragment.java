/*
 * Lists the logged-in user's lessons, or shows a create-lesson panel when there are none.
 * initViews binds the views, sets up the RecyclerView, registers on the event bus and asks
 * LessonManager to load lessons for the current uid. The list arrives later as an ItemsEvent,
 * handled on the main thread.
 */
package com.obdarex.mentor.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.LessonCreateActivity;
import com.obdarex.mentor.adapter.LessonManageAdapter;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.message.LessonManager;
import com.obdarex.mentor.core.event.ItemsEvent;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.view.TitleLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LessonManageFragment extends QJBaseFragment {
    @BindView(R.id.title_bar_layout)
    TitleLayout titleLayout;
    @BindView(R.id.lesson_list_recycler)
    RecyclerView lessonListRecycler;
    @BindView(R.id.lesson_create_layout)
    FrameLayout lessonCreateLayout;

    LessonManageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lesson_manage;
    }

    @Override
    protected void initViews(View rootView) {
        // Binding has to come first: the @BindView fields are null until it runs, and every line
        // below uses them.
        ButterKnife.bind(this, rootView);
        titleLayout.setMiddleTextItem(ResourceUtils.getAppString(R.string.user_info_self_lesson), 0, null);
        titleLayout.setLineVisible(false);




        adapter = new LessonManageAdapter(hostActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);
        lessonListRecycler.setHasFixedSize(true);
        lessonListRecycler.setLayoutManager(layoutManager);
        lessonListRecycler.setAdapter(adapter);

        // Registering before loadLessons means the result event already has this subscriber when
        // it is posted. Unregistering is paired with it in onDestroyView.
        EventBusHolder.getBus().register(this);
        LessonManager.getInstance().loadLessons(LoginUserDataSource.getInstance().getUid());
    }

    @Override
    protected void initListeners(View rootView) {
        titleLayout.setLeftIcon(R.mipmap.b_fanhui_hei_88, new FinishClickListener(this));
    }


    @OnClick(R.id.lesson_create_layout)
    public void onClick() {
        // Bound to the create panel through the @OnClick annotation, so it only fires once the
        // binding has run.
        LessonCreateActivity.start(hostActivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHolder.getBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonListResult(ItemsEvent event) {

        // Any ItemsEvent is taken as this list's result. A null or empty list swaps in the create
        // panel and leaves the adapter's earlier data in place, only hidden; a non-empty list
        // replaces the adapter data.
        if (event.getItems() == null || event.getItems().isEmpty()) {
            lessonCreateLayout.setVisibility(View.VISIBLE);
            lessonListRecycler.setVisibility(View.GONE);
        } else {
            lessonCreateLayout.setVisibility(View.GONE);
            lessonListRecycler.setVisibility(View.VISIBLE);
            adapter.setData(event.getItems());
        }
    }
}

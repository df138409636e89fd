/*
 * Shows one mentor's home page: a RecyclerView list inside a swipe-refresh layout, under a title
 * bar whose background and second set of icons fade in as the list scrolls. The mentor id and
 * profile arrive as arguments from newInstance and are read in onCreate. initViews finds the
 * views, initListeners attaches the bus, layout, refresh and scroll listeners, and initData
 * creates the MentorHomePresenter that loads the page. The presenter answers through onResult,
 * which moves each result onto the UI thread. Payment-status and page-save events on the shared
 * bus start a fresh load.
 */
package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.ChatActivity;
import com.obdarex.mentor.activity.QJMainNewActivity;
import com.obdarex.mentor.activity.SubActivity;
import com.obdarex.mentor.adapter.MentorHomeAdapter;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.chapter.MentorHomePresenter;
import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.entity.PageManageOption;
import com.obdarex.mentor.helper.LoginGuard;
import com.obdarex.mentor.helper.ShareHelper;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ColorUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.ShareDialog;
import com.obdarex.mentor.view.ShareDialog.ShareInfo;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 讲师主页.
 */

public class MentorHomeFragment extends QJBaseFragment implements MentorHomePresenter.MentorHomeCallback {
    /**
     * Mentor id read from the arguments; it is handed to the presenter in initData and to the chat
     * screen from the message button.
     */
    String mentorId;
    /**
     * Profile read from the arguments in onCreate. While it is null, the "more" menu and the
     * message button do nothing. The homeEntity parameter of onResult is a separate local and does
     * not write this field.
     */
    MentorProfile homeEntity;
    List<LessonEntity> lessons = new ArrayList<>();

    /** 刷新控件 */
    SwipeRefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    MentorHomeAdapter adapter;

    /** 标题相关 */
    private View titleBackView, titleSettingView;
    View titleBack2View, titleSetting2View, titleEditView, titleEdit2View;
    View titleBgView;
    TextView titleNameText;
    /**
     * Pixel height set in initData; updateTitleAlpha divides the scroll offset by it, so the title
     * is fully opaque once the list has scrolled this far.
     */
    private float noticeBoardHeight;
    ImageView messageBtn;

    /** 控制器 */
    private MentorHomePresenter mentorHomeLoader;

    /** 更多菜单对话框 */
    private ShareDialog menuDialog;

    /**
     * 获取Fragment实例
     *
     * @param mentorId      讲师id
     * @param mentorProfile 讲师主页数据实体
     */
    public static MentorHomeFragment newInstance(String mentorId, MentorProfile mentorProfile) {
        // Both values travel in the arguments bundle, so they come back when the fragment is
        // recreated; the keys must match the ones onCreate reads.
        MentorHomeFragment mentorHomeFragment = new MentorHomeFragment();
        Bundle args = new Bundle();
        args.putString("key_mentorid", mentorId);
        args.putSerializable("key_mentor_home_entity", mentorProfile);
        mentorHomeFragment.setArguments(args);
        return mentorHomeFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mentorhome;
    }

    @Override
    protected void onStateChanged(boolean self, ContactInfo info) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Needs arguments set by newInstance: getArguments returns null for a fragment built any
        // other way, and this line would then fail.
        mentorId = args.getString("key_mentorid");
        homeEntity = (MentorProfile) args.getSerializable("key_mentor_home_entity");
        // Logged once each time the fragment is created, including recreation.
        Analytics.logEvent("column");
    }

    @Override
    protected void initViews(View rootView) {
        // 列表数据项
        refreshLayout = (SwipeRefreshLoadLayout) rootView.findViewById(R.id.mentorhome_recycler_swipe);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mentorhome_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        adapter = new MentorHomeAdapter(hostActivity, 1, recyclerView);
        recyclerView.setAdapter(adapter);

        // 标题相关
        titleBgView = rootView.findViewById(R.id.mentorhome_title_bg);
        titleBackView = rootView.findViewById(R.id.mentorhome_title_back);
        titleBack2View = rootView.findViewById(R.id.mentorhome_title_back2);
        titleNameText = (TextView) rootView.findViewById(R.id.mentorhome_title_titlename);
        titleSettingView = rootView.findViewById(R.id.mentorhome_title_setting);
        titleSetting2View = rootView.findViewById(R.id.mentorhome_title_setting2);
        titleEditView = rootView.findViewById(R.id.mentorhome_title_edit);
        titleEdit2View = rootView.findViewById(R.id.mentorhome_title_edit2);
        // Only the first back, setting and edit views get click handling; the "2" variants are
        // only faded by updateTitleAlpha.
        titleBackView.setOnClickListener(this);
        titleSettingView.setOnClickListener(this);
        titleEditView.setOnClickListener(this);
        messageBtn = (ImageView)findRootView(R.id.message_btn);
        messageBtn.setOnClickListener(this);
        // The message button gets its click listener but starts hidden; MentorHomeDataRunnable
        // shows it once another user's profile has loaded.
        messageBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners(View rootView) {
        //订阅支付状态变化
        if (!EventBusHolder.getBus().isRegistered(this))
            EventBusHolder.getBus().register(this);

        //初始化布局
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new MentorHomeLayoutListener(this, rootView));

        // 刷新加载相关
        refreshLayout.setOnRefreshListener(new MentorHomeRefreshListener(this));

        //滚动监听
        recyclerView.addOnScrollListener(new MentorHomeScrollListener(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        EventBusHolder.post(this);

        noticeBoardHeight = CommonUtils.getDimensionPixelSize2(R.dimen.mentorhome_noticeboard_height);

        // The presenter is created here, and onResume, onPause and onDestroyView use it without a
        // null check, so initData must run before any of them.
        mentorHomeLoader = new MentorHomePresenter(mentorId);
        mentorHomeLoader.setCallback(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callback is cleared before the presenter is destroyed, so a result that arrives late
        // is not delivered to this fragment after its views are gone.
        EventBusHolder.getBus().unregister(this);
        mentorHomeLoader.setCallback(null);
        mentorHomeLoader.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is created in initViews; resuming rebinds all rows and resumes the views the
        // adapter tracks, and onPause pauses the same views.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.resumeAttachedViews();
        }
        mentorHomeLoader.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adapter != null) {
            adapter.pauseAttachedViews();
        }
        mentorHomeLoader.onPause();
    }

    /** 停止刷新 */
    final void stopRefresh() {
        // Ending a refresh also turns load-more off, so every refresh leaves the list with loading
        // more disabled.
        disableLoadMore();
        refreshLayout.setRefreshing(false);
    }

    /** 重新请求数据 */
    final void reloadData() {
        mentorHomeLoader.load();
    }

    /** 禁用加载更多 */
    private void disableLoadMore() {
        refreshLayout.setLoadMoreEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (isValidClick(v)) return;

        switch (v.getId()) {

            case R.id.mentorhome_title_back:
                // When the host activity is the root of its task, the main screen is started
                // before the host finishes.
                if (CommonUtils.isRootActivity(hostActivity))
                    QJMainNewActivity.start(hostActivity, false);
                hostActivity.finish();
                break;

            case R.id.mentorhome_title_edit:
                SubActivity.start(hostActivity,SubActivity.PageType.MENTORHOMEMANAGE);
                break;
            //更多
            case R.id.mentorhome_title_setting:
                if (!CommonUtils.isNetworkConnectedNow())
                    ToastUtils.showToast(CommonUtils.getString2(R.string.error_neterror));
                else {
                    if (homeEntity != null) {
                        // The menu dialog is built once, from the profile at the first tap, and
                        // reused after that, so later changes to homeEntity do not reach its share
                        // info.
                        if (menuDialog == null){
                            ShareInfo shareInfo = ShareHelper.buildMentorShareInfo(homeEntity);
                            if (shareInfo != null) {
                                menuDialog = new ShareDialog(hostActivity);
                                menuDialog.setShareInfo(shareInfo);
                            }
                        }
                        menuDialog.show();
                    }
                }
                break;
            case R.id.message_btn:
                // Chat opens only when LoginGuard.ensureLoggedIn returns true and a profile is
                // loaded; the analytics event is logged only in that case.
                if (LoginGuard.ensureLoggedIn(hostActivity) && homeEntity != null) {
                    ChatActivity.startChat(hostActivity, mentorId,
                            homeEntity.getName(),
                            homeEntity.getAvatar());
                    Analytics.logEvent("column_message");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(boolean isRefresh, MentorProfile homeEntity, List<LessonEntity> lessons, ServerHttpResponseBaseEntity errorEntity) {
        // The result is wrapped in a runnable and run on the UI thread, so views are changed only
        // there, whatever thread the presenter calls from.
        hostActivity.runOnUiThread(new MentorHomeDataRunnable(this, isRefresh, homeEntity, lessons, errorEntity));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyResponse(LessonPurchaseFragment.PayStatusEvent event) {
        // Only status values 5 and 2 reload the page; any other payment status is ignored.
        if(5 == event.status || 2 == event.status){
            mentorHomeLoader.load();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyEventResult(PageManageOption pageManageOption) {
        // Reloads only for a page-manage save event that also has saveRequired set; other
        // page-manage events are ignored.
        if (pageManageOption.type == PageManageOption.PageManageType.TYPE_COURSE_PAGE_MANAGE_SAVE
                && pageManageOption.saveRequired){
            mentorHomeLoader.load();
        }
    }

    /**
     * 更新透明度
     */
    final void updateTitleAlpha() {
        // Example: with a 300 px notice board, a 150 px scroll gives alpha 0.5 and a 450 px scroll
        // gives 1.5, which is clamped to 1. At exactly 1 the title uses c_1 directly; below 1 it
        // is a blend of c_4 and c_1 weighted by alpha.
        float alpha = recyclerView.computeVerticalScrollOffset() / noticeBoardHeight;
        if (alpha > 1) alpha = 1;
        titleBgView.setAlpha(alpha);
        titleBack2View.setAlpha(alpha);
        titleSetting2View.setAlpha(alpha);
        titleEdit2View.setAlpha(alpha);
        if (alpha == 1){
            titleNameText.setTextColor(CommonUtils.getAppColor(R.color.c_1));
        }else{
            titleNameText.setTextColor(ColorUtils.blend(CommonUtils.getAppColor(R.color.c_4),CommonUtils.getAppColor(R.color.c_1), alpha));
        }
    }
}

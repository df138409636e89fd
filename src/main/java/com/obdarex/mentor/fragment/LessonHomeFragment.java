/*
 * Shows one lesson as a two-page screen: a detail page and a chapter list page in a ViewPager
 * under a tab bar, with back, share, edit and price actions. newInstance stores the lesson id in
 * the arguments, onCreate reads it back, and initViews builds both child fragments for that id.
 * The detail fragment reports loaded data through updateLessonInfo. That method stores the lesson
 * and price entities that the share and purchase clicks later read, and decides whether the price
 * and edit views show. Delete results arrive as bus events, are filtered by lesson id, and are
 * reported with toasts.
 */
package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.entity.lesson.LessonMentorEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.event.ChapterDeleteEvent;
import com.obdarex.mentor.core.event.TimestampEvent;
import com.obdarex.mentor.helper.LoginGuard;
import com.obdarex.mentor.helper.ShareHelper;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.BottomActionSheetDialog;
import com.obdarex.mentor.view.LessonMainTabBar;
import com.obdarex.mentor.view.ShareDialog;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LessonHomeFragment extends QJBaseFragment implements View.OnClickListener, LessonDetailFragment.LessonDetailListener {
    private View backView, editView, shareView;
    private TextView priceView;
    /**
     * Package-private, like lessonId, detailFragment, chapterListFragment and priceInfo, so
     * classes in this package can reach them. The view fields stay null until initViews runs.
     */
    LessonMainTabBar tabBar;
    private ViewPager pager;
    long lessonId;
    private PagerAdapter pagerAdapter;
    LessonDetailFragment detailFragment;
    LessonChapterListFragment chapterListFragment;
    /**
     * Built at field initialisation with this fragment, before any view exists, and attached to
     * the pager in initViews.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new LessonHomePageChangeListener(this);
    private ShareDialog shareDialog;
    /**
     * Both entities stay null until the detail fragment calls updateLessonInfo; the share and
     * price clicks read whatever was stored last.
     */
    private LessonMentorEntity lessonInfo;
    LessonEntity priceInfo;

    /**
     * Serves a fixed list of fragments by position: position 0 is the detail page and position 1
     * the chapter list, as built in initViews. FragmentPagerAdapter calls getItem only for
     * positions it holds no fragment for yet.
     */
    private static class LessonPagerAdapter extends FragmentPagerAdapter {
        private List<QJBaseFragment> fragments;


        public LessonPagerAdapter(FragmentManager fm, List<QJBaseFragment> frags) {
            super(fm);
            fragments = frags;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        public QJBaseFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    public static LessonHomeFragment newInstance(long lessonId) {

        LessonHomeFragment fragment = new LessonHomeFragment();
        Bundle args = new Bundle();
        args.putLong("key_lessonid", lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the id under the same key that newInstance writes. A fragment created without
        // those arguments has a null bundle and fails here, and a bundle without the key yields 0.
        lessonId = getArguments().getLong("key_lessonid");


        Analytics.logEvent("album");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lesson_home;
    }

    @Override
    protected void initViews(View rootView) {

        backView = rootView.findViewById(R.id.lesson_tabbar_back);
        editView = rootView.findViewById(R.id.lesson_tabbar_edit);
        shareView = rootView.findViewById(R.id.lesson_tabbar_share);
        backView.setOnClickListener(this);
        editView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        // Hidden until updateLessonInfo finds that the logged-in user owns the lesson.
        editView.setVisibility(View.GONE);


        tabBar = (LessonMainTabBar) rootView.findViewById(R.id.lesson_home_tabbar);
        pager = (ViewPager) rootView.findViewById(R.id.lesson_home_pager);
        priceView = (TextView) rootView.findViewById(R.id.lesson_home_price);
        priceView.setOnClickListener(this);
        // Hidden until updateLessonInfo receives price data showing the user has no permission
        // yet.
        priceView.setVisibility(View.GONE);


        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs rebuilds
        // neither of them.
        pager.setOffscreenPageLimit(2);
        pager.setOnPageChangeListener(pageChangeListener);
        detailFragment = LessonDetailFragment.newInstance(lessonId);
        // Registers this fragment as the detail fragment's listener, which is the path by which
        // updateLessonInfo gets called.
        detailFragment.setDataListener(this);
        chapterListFragment = LessonChapterListFragment.newInstance(lessonId);
        List flist = Arrays.asList((QJBaseFragment) detailFragment, chapterListFragment);

        pagerAdapter = new LessonPagerAdapter(getChildFragmentManager(), flist);
        pager.setAdapter(pagerAdapter);
        // Page 0 and tab 0 are selected together, so the bar starts in step with the pager before
        // setViewPager links them.
        pager.setCurrentItem(0);
        tabBar.selectTab(0);
        tabBar.setViewPager(pager);


    }

    @Override
    protected void initListeners(View rootView) {
        // Subscribes to the bus for the two delete-result handlers below; the matching unregister
        // is in onDestroy.
        EventBusHolder.getBus().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        super.initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBusHolder.getBus().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lesson_tabbar_back:
                hostActivity.onBackPressed();
                break;
            case R.id.lesson_tabbar_share:

                // A null ShareInfo skips the dialog. Each successful click builds a new dialog and
                // replaces the stored one.
                ShareDialog.ShareInfo info = ShareHelper.buildLessonShareInfo(lessonInfo, priceInfo);
                if (info != null) {
                    shareDialog = new ShareDialog(hostActivity);
                    shareDialog.setShareInfo(info);
                    shareDialog.show();
                }
                break;
            case R.id.lesson_tabbar_edit:
                // Offers edit and delete in that order. The picked item goes to
                // LessonHomeOptionListener, which is given this fragment.
                new BottomActionSheetDialog.BottomActionSheetBuilder(hostActivity)
                        .setItems(ResourceUtils.getAppString(R.string.lessonmain_edit_edit),
                                ResourceUtils.getAppString(R.string.lessonmain_edit_delete))
                        .setOnItemClickListener(new LessonHomeOptionListener(this)).create().show();
                break;
            case R.id.lesson_home_price:
                // If the guard returns false, the click stops here, before priceInfo is read.
                if (!LoginGuard.ensureLoggedIn(hostActivity))
                    return;
                // priceInfo is non-null here, because priceView only becomes visible in the
                // non-null branch of updateLessonInfo, and a later null call hides it again. The
                // cast throws ClassCastException if the context is not a FragmentActivity.
                LessonPurchaseFragment.newInstance(priceInfo.getId(), priceInfo.getPrice())
                        .showDialog(((FragmentActivity) getContext()).getSupportFragmentManager());
                Analytics.logEvent("album_buy");
                break;
        }
    }

    @Override
    public void updateLessonInfo(LessonMentorEntity lessonInfo, LessonEntity priceInfo) {
        this.lessonInfo = lessonInfo;
        this.priceInfo = priceInfo;
        // A null priceInfo hides the price and resets the tab bar's chapter count to 0. Otherwise
        // the price shows only without permission, filled into the lessonmain_price format string,
        // and the tab bar gets getChapterNum.
        if (priceInfo != null) {
            if (priceInfo.isPermission()) {
                priceView.setVisibility(View.GONE);
            } else {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(String.format(ResourceUtils.getAppString(R.string.lessonmain_price), priceInfo.getPrice()));
            }
            tabBar.setListCount(priceInfo.getChapterNum());
        } else {
            priceView.setVisibility(View.GONE);
            tabBar.setListCount(0);

        }

        //是我的专辑
        //编辑
        if (lessonInfo != null) {
            // TextUtils.equals treats two null ids as equal, so the edit view also shows when both
            // the lesson's user id and the logged-in uid are null.
            if (TextUtils.equals(lessonInfo.getUserId(), LoginUserDataSource.getInstance().getUid())) {
                editView.setVisibility(View.VISIBLE);
            } else {
                editView.setVisibility(View.GONE);
            }
        } else {
            editView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a TimestampEvent only when its getTimestamp value equals lessonId. Code 0 shows a
     * success toast and finishes the host activity; any other code shows the event's error
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyLessonDeleteResponse(TimestampEvent response) {

        if (response == null) {
            return;
        }
        if (lessonId != response.getTimestamp()) {
            return;
        }

        if (response.getCode() == 0) {
            ToastUtils.showToast("删除专辑成功");
            hostActivity.finish();
        } else {
            ToastUtils.showToast(response.getErrorMessage());
        }

    }

    /**
     * Filters by lesson id like the handler above, but a successful chapter delete only shows a
     * toast and leaves the screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyChapterDeleteResponse(ChapterDeleteEvent response) {

        if (response == null) {
            return;
        }
        if (lessonId != response.getLessonId()) {
            return;
        }

        if (response.getCode() == 0) {
            ToastUtils.showToast("删除课程成功");
        } else {
            ToastUtils.showToast(response.getErrorMessage());
        }


    }
}

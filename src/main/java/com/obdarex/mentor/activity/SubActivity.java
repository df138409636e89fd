/*
 * Single container activity for second-level pages. start() puts a PageType under "type";
 * initViews maps it to one fragment and places it in container_layout. onBackPressed first lets
 * that fragment claim the back press, then either delegates to the home-management fragment or
 * finishes.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obdarex.mentor.R;
import com.obdarex.mentor.fragment.AboutFragment;
import com.obdarex.mentor.fragment.LessonManageFragment;
import com.obdarex.mentor.fragment.MentorHomeManageFragment;
import com.obdarex.mentor.fragment.MessageListFragment;
import com.obdarex.mentor.fragment.QJBaseFragment;
import com.obdarex.mentor.fragment.SearchFragment;
import com.obdarex.mentor.fragment.SettingFragment;
import com.obdarex.mentor.fragment.UserInfoEditFragment;
import com.obdarex.mentor.fragment.UserInfoFragment;

/**
 * Function：二级功能页面容器
 */
public class SubActivity extends QJBaseActivity {

    private QJBaseFragment currentFragment = null;

    private PageType pageType;

    /**
     * Intent extra key under which start() stores the PageType and initViews reads it back.
     */
    public static String TYPE_KEY = "type";

    /**
     * 每加一个二级功能在这边添加一个type
     */
    public enum PageType {
        MESSAGE, //消息中心
        USERINFOPAGE, //个人信息页面
        USERINFOEDIT,//个人信息编辑页面
        ABOUT, //关于界面
        SETTING,//设置界面
        SEARCH, //搜索页面
        MENTORHOMEMANAGE,//老师主页管理
        LESSONMANAGE //开课管理
    }

    //Intent跳转事件
    public static void start(Context context, PageType pageType) {
        Intent intent = new Intent(context, SubActivity.class);
        // Enum constants are Serializable, so the PageType travels as a serializable extra.
        intent.putExtra(TYPE_KEY, pageType);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // This is null when the activity is started without the extra, and then only the empty
        // layout is shown.
        pageType = (PageType) getIntent().getSerializableExtra(TYPE_KEY);

        setContentView(R.layout.activity_sub);
        if (pageType != null) {
            // switch to select fragment
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            switch (pageType) {
                case MESSAGE:
                    currentFragment = new MessageListFragment(); //消息中心
                    break;
                case USERINFOPAGE:
                    currentFragment = new UserInfoFragment();    //个人信息页面
                    break;
                case SEARCH:
                    currentFragment = new SearchFragment();
                    break;
                case USERINFOEDIT:
                    currentFragment = new UserInfoEditFragment();
                    break;
                case ABOUT:
                    currentFragment = new AboutFragment();
                    break;
                case SETTING:
                    currentFragment = new SettingFragment();
                    break;
                case MENTORHOMEMANAGE:
                    currentFragment = new MentorHomeManageFragment();
                    break;
                case LESSONMANAGE:
                    currentFragment = new LessonManageFragment();//开课管理
                    break;
            }

            if (currentFragment != null) {
                // commitAllowingStateLoss keeps the commit from throwing if the state was already
                // saved.
                transaction.replace(R.id.container_layout, currentFragment)
                        .addToBackStack(null).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onBackPressed() {
        // A fragment whose shouldInterceptBack returns true consumes the press. Otherwise,
        // finish() closes the activity directly rather than popping the single back-stack entry
        // into an empty container.
        if (currentFragment == null || !currentFragment.shouldInterceptBack()) {
            if (currentFragment instanceof MentorHomeManageFragment) {
                ((MentorHomeManageFragment) currentFragment).onBackPressedHandle();
            } else {
                finish();
            }
        }
    }

    @Override
    protected boolean isSlideEnabled() {
        return false;
    }
}

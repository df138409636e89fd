/*
 * A two-tab bar for lessons: tab 0 is the detail text and tab 1 is the list text, whose title
 * carries a count. onFinishInflate builds the tab list in that order and gives each tab a
 * TabClickListener with its index. selectTab restyles the tabs, and setListCount rewrites the list
 * title. The ViewPager is only stored here.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class LessonMainTabBar extends RelativeLayout {

    List<TextView> tabs;

    ViewPager viewPager;

    Context context;

    public LessonMainTabBar(Context context) {
        super(context);
        setContext(context);
    }

    public LessonMainTabBar(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }
    
    public LessonMainTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }
    
    private void setContext(Context context){
        this.context = context;
    }

    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabs  = new ArrayList<TextView>();
        tabs.add((TextView) findViewById(R.id.lesson_tabbar_detail_text));
        tabs.add((TextView) findViewById(R.id.lesson_tabbar_list_text));
        // Each listener gets this bar and the tab's index.
        for (int i = 0; i < tabs.size(); i ++) {
            tabs.get(i).setOnClickListener(new TabClickListener(this, i));
        }
        // The list tab starts selected with a count of 0; this sets only the selected state, not
        // the T27 style.
        tabs.get(1).setSelected(true);
        tabs.get(1).setText(String.format(CommonUtils.getAppString(R.string.lesson_list_title), 0));
    }
    
    public void selectTab(int position) {
        // The tab at position gets style T27 and the selected state, and every other tab gets T28;
        // a position outside 0..1 deselects both.
        for (int i = 0; i < tabs.size(); i ++) {
            if (i == position) {
                tabs.get(i).setTextAppearance(context, R.style.T27);
                tabs.get(i).setSelected(true);
            } else {
                tabs.get(i).setTextAppearance(context, R.style.T28);
                tabs.get(i).setSelected(false);
            }
        }
    }
    
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setListCount(int count){
        // The list tab title is rebuilt from the lesson_list_title format with the new count.
        tabs.get(1).setText(String.format(CommonUtils.getAppString(R.string.lesson_list_title), count));
    }
    
}

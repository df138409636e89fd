/*
 * Click handler for one tab of a LessonMainTabBar. It restyles every tab, giving the clicked index
 * style T27 and the selected state and the rest T28, then moves the view pager to that index
 * without animation.
 */
package com.obdarex.mentor.view;

import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.R;

class TabClickListener implements View.OnClickListener {

    final LessonMainTabBar bar;
    final int index;

    TabClickListener(LessonMainTabBar bar, int index){
        this.bar = bar;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Every entry in tabs must be a TextView, or the cast throws.
        for(int i = 0;i < bar.tabs.size(); i++)
        {
            if(i == index)
            {
                ((TextView) bar.tabs.get(i)).setTextAppearance(bar.context, R.style.T27);
                ((TextView) bar.tabs.get(i)).setSelected(true);
            }
            else
            {
                ((TextView) bar.tabs.get(i)).setTextAppearance(bar.context, R.style.T28);
                ((TextView) bar.tabs.get(i)).setSelected(false);
            }
        }
        if (bar.viewPager != null)
            bar.viewPager.setCurrentItem(index, false);
    }
}

/*
 * Positions a chat menu popup next to an anchor view and shows it. It reads the anchor's size and
 * screen position and chooses to put the popup either below the anchor's middle, with the top
 * arrow shown, or above it, with the bottom arrow shown. It then derives x and y offsets and
 * passes them to showAsDropDown. Being a Runnable, it does all of this in a single run call on
 * whatever thread executes it.
 */
package com.obdarex.mentor.view.chat;

import android.view.View;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;

class ChatPopupPositioner implements Runnable
{
    final ChatMenuPopupWindow popup;
    final View anchor;

    ChatPopupPositioner(ChatMenuPopupWindow popup, View anchor) {
        this.popup = popup;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        // Offsets for showAsDropDown, measured from the anchor's bottom-left corner.
        int xDis = 0;
        int yDis = 0;

        int gap = CommonUtils.dpToPxApp(10f);
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup width is estimated as getMenuLayoutType() times 56dp.
        int popupWidth = popup.getMenuLayoutType() * CommonUtils.dpToPxApp(56f);

        // The popup goes below only when the anchor's top is within status bar + title bar + popup
        // height + gap of the screen top and the anchor is also shorter than popup height + gap.
        // Every other case puts the popup above the anchor.
        if(location[1] < MentorApplication.getInstance().getStatusBarHeight() +
                CommonUtils.getDimensionPixelSize2(R.dimen.title_bar_height) +
                CommonUtils.getDimensionPixelSize2(R.dimen.chat_operate_pop_height) + gap && anchorHeight < CommonUtils.getDimensionPixelSize2(R.dimen.chat_operate_pop_height) + gap){
            // 箭头向上
            popup.topArrow.setVisibility(View.VISIBLE);
            popup.bottomArrow.setVisibility(View.GONE);
            // For anchors in the right half, a popup that would pass the right screen edge if it
            // started at the anchor's left gets a fixed -100px shift instead of being centred.
            if (location[0] > CommonUtils.getScreenWidth() /2){
                if (location[0] + popupWidth > CommonUtils.getScreenWidth()){
                    // fixed popup menu pos
                    xDis = -100;
                }else {
                    xDis = anchorWidth/2 - popupWidth/2;
                }
                // -anchorHeight/2 lifts the popup's top from the anchor's bottom to its vertical
                // middle.
                yDis = -anchorHeight/2;
            }else{
                // Centres the popup on the anchor but never starts it left of the anchor: an
                // anchor of 100px and a popup of 168px give -34, which is clamped to 0.
                xDis = anchorWidth/2 - popupWidth/2 < 0 ? 0 : anchorWidth/2 - popupWidth/2;
                yDis = -anchorHeight/2;
            }

        }else{
            // 箭头向下
            popup.topArrow.setVisibility(View.GONE);
            popup.bottomArrow.setVisibility(View.VISIBLE);
            if (location[0] > CommonUtils.getScreenWidth() /2){
                if (location[0] + popupWidth > CommonUtils.getScreenWidth()){
                    // fixed popup menu pos
                    xDis = -100;
                }else {
                    xDis = anchorWidth/2 - popupWidth/2;
                }
                // Lifts the popup by half the anchor height plus its own height plus the gap, so
                // its bottom ends one gap above the anchor's middle.
                yDis = -anchorHeight/2-CommonUtils.getDimensionPixelSize2(R.dimen.chat_operate_pop_height) - gap;
            }else{
                xDis = anchorWidth/2 - popupWidth/2 < 0 ? 0 : anchorWidth/2 - popupWidth/2;
                yDis = -anchorHeight/2-CommonUtils.getDimensionPixelSize2(R.dimen.chat_operate_pop_height) - gap;
            }

        }

        popup.showAsDropDown(anchor, xDis, yDis);

    }
}

/*
 * Builds the row view for one entry of the chapter detail list from an integer view type. Each
 * known type is inflated from its own layout resource and sized against the given parent. Any
 * other type falls back to a plain base item with no content, so every caller gets a
 * ChapterDetailBaseItemLayout that it then fills through setData.
 */
package com.obdarex.mentor.view.chapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obdarex.mentor.R;
import com.obdarex.mentor.view.chapter.detail.ChapterAudioItemLayout;
import com.obdarex.mentor.view.chapter.detail.ChapterDetailBaseItemLayout;
import com.obdarex.mentor.view.chapter.detail.ChapterDetailCommentItemLayout;
import com.obdarex.mentor.view.chapter.detail.ChapterDetailFooterItemLayout;
import com.obdarex.mentor.view.chapter.detail.ChapterDetailTitleItemLayout;
import com.obdarex.mentor.view.chapter.detail.ChapterImageItemLayout;
import com.obdarex.mentor.view.chapter.detail.ChapterTextItemLayout;
import com.obdarex.mentor.view.chapter.detail.ChapterVideoItemLayout;

/**
 * 课时详情页面item工厂
 */
public class ChapterItemLayoutFactory {
    /**
     * 获取item布局
     */
    public static ChapterDetailBaseItemLayout createItemLayout(Context context, int type, ViewGroup parent) {
        // The inflater comes from the passed context, so inflated rows use that context's theme
        // and resources.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ChapterDetailBaseItemLayout layout;
        // Each layout's root element must be the class it is cast to, or the cast throws
        // ClassCastException at creation. Negative types pick the title, comment and footer rows;
        // types 1 to 4 pick the text, image, video and audio rows.
        switch (type) {
            case -1:
                // attachToRoot is false, so parent only supplies layout params and the list adds
                // the row itself.
                layout = (ChapterDetailTitleItemLayout) layoutInflater.inflate(R.layout.listitem_chapter_detailtitle, parent, false);
                break;

            case -3:
                layout = (ChapterDetailFooterItemLayout) layoutInflater.inflate(R.layout.listitem_chapter_detailfooter, parent, false);
                break;

            case -2:
                layout = (ChapterDetailCommentItemLayout) layoutInflater.inflate(R.layout.listitem_chapter_detailcomment, parent, false);
                break;

            case 1:
                layout = (ChapterTextItemLayout) layoutInflater.inflate(R.layout.listitem_chapter_text, parent, false);
                break;

            case 2:
                layout = (ChapterImageItemLayout) layoutInflater.inflate(R.layout.listitem_chapter_image, parent, false);
                break;

            case 3:
                layout = (ChapterVideoItemLayout) layoutInflater.inflate(R.layout.listitem_chapter_video, parent, false);
                break;

            case 4:
                layout = (ChapterAudioItemLayout) layoutInflater.inflate(R.layout.listitem_chapter_audio, parent, false);
                break;

            // An unlisted type, for example 0 or 5, yields an empty base layout built in code
            // rather than inflated, so binding it shows nothing.
            default:
                layout = new ChapterDetailBaseItemLayout(context);
                break;
        }
        return layout;
    }


}

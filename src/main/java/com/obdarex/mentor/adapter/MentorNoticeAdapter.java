/*
 * The notices list is held by reference, and setNotices does not notify, so the caller must redraw
 * the list. getView inflates or reuses a row and looks up its child views on every bind, because
 * there is no holder. The sticky-header list asks getHeaderId for each position and draws a new
 * header where the id changes. The notices must therefore be ordered so that one day's entries sit
 * next to each other, and the header shows that day's month and day.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.message.NoticeEntity;
import com.obdarex.mentor.util.ImageLoadUtils;
import com.obdarex.mentor.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Notices, newest first, under a sticky header per day. A row shows the picture, what happened
 * (type 1 someone subscribed to your lesson, 2 a new chapter in a lesson you subscribed to, 3
 * someone liked your chapter), the title and subtitle, and the time.
 */
public class MentorNoticeAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Indexed by notice type minus one: type 1 is the subscribe text, 2 the chapter text and 3 the
     * like text.
     */
    private static final int[] TYPE_TEXTS = {R.string.notice_type_subscribe, R.string.notice_type_chapter,
            R.string.notice_type_like};

    private LayoutInflater inflater;
    private List<NoticeEntity> notices = new ArrayList<>();

    public MentorNoticeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The caller tells the list to redraw.
     */
    public void setNotices(List<NoticeEntity> notices) {
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public NoticeEntity getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_mentornotice, parent, false);
        }
        NoticeEntity notice = getItem(position);
        ImageLoadUtils.display(notice.getCover(), (ImageView) convertView.findViewById(R.id.notice_cover));
        TextView typeText = (TextView) convertView.findViewById(R.id.notice_type);
        // Types outside 1 to 3, such as 0 or 4, hide the label instead of reading past the end of
        // the array.
        if (notice.getType() >= 1 && notice.getType() <= TYPE_TEXTS.length) {
            typeText.setText(TYPE_TEXTS[notice.getType() - 1]);
            typeText.setVisibility(View.VISIBLE);
        } else {
            typeText.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.notice_title)).setText(notice.getTitle());
        ((TextView) convertView.findViewById(R.id.notice_subtitle)).setText(notice.getSubtitle());
        ((TextView) convertView.findViewById(R.id.notice_time)).setText(TimeFormatUtils.formatHourMinute(notice.getCreateTime()));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_mentornotice_header, parent, false);
        }
        long time = getItem(position).getCreateTime();
        ((TextView) convertView.findViewById(R.id.notice_header_date))
                .setText(TimeFormatUtils.formatMonth(time) + "-" + TimeFormatUtils.formatDay(time));
        return convertView;
    }

    /**
     * Notices of the same local day share a header.
     */
    @Override
    public long getHeaderId(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getItem(position).getCreateTime());
        // A day of the year never exceeds 366, so year times 1000 plus day of year is unique per
        // day; day 45 of a year Y gives Y*1000+45. Days follow the device's default time zone.
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }
}

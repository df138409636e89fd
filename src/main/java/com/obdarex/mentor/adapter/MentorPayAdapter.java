/*
 * Rows come from lessons, which setData replaces or extends before a full redraw. Every row's item
 * layout uses the adapter itself as its click listener. bind stores the lesson in the layout's
 * tag, and onClick reads it back to open LessonHomeActivity with the lesson's id. The last row
 * hides its divider line.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.LessonHomeActivity;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A mentor's paid lessons, one row each (cover, name, chapter count, price). A tap opens the
 * lesson's page.
 */
public class MentorPayAdapter extends AttachTrackingAdapter implements View.OnClickListener {

    private Context context;
    private List<LessonEntity> lessons = new ArrayList<>();

    public MentorPayAdapter(Context context) {
        this.context = context;
    }

    /**
     * An append adds the rows after the ones held; otherwise the rows are replaced. The list comes
     * in one page, so isLoadComplete asks for nothing more here.
     */
    public void setData(List<LessonEntity> data, boolean isAppend, boolean isLoadComplete) {
        if (!isAppend) {
            // The replace path starts a new list, and then both paths add data, so a non-append
            // call with an empty list leaves no rows.
            lessons = new ArrayList<>();
        }
        lessons.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_mentorhome_item, parent, false);
        return new PayLessonHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PayLessonHolder) holder).bind(lessons.get(position), position == lessons.size() - 1);
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is set in bind, so it always holds the lesson the tapped row currently shows.
        LessonEntity lesson = (LessonEntity) v.getTag();
        LessonHomeActivity.start(context, lesson.getId());
    }

    class PayLessonHolder extends RecyclerView.ViewHolder {
        ImageView coverImg;
        TextView nameText;
        TextView updateText;
        TextView priceText;
        View lineView;
        View itemLayout;

        PayLessonHolder(View itemView) {
            super(itemView);
            coverImg = (ImageView) itemView.findViewById(R.id.lesson_cover_img);
            nameText = (TextView) itemView.findViewById(R.id.lesson_name);
            updateText = (TextView) itemView.findViewById(R.id.lesson_update_text);
            priceText = (TextView) itemView.findViewById(R.id.lesson_price);
            lineView = itemView.findViewById(R.id.line_view);
            itemLayout = itemView.findViewById(R.id.item_layout);
            // Wired once per holder, not on every bind. The lesson to open comes from the tag
            // instead.
            itemLayout.setOnClickListener(MentorPayAdapter.this);
        }

        void bind(LessonEntity lesson, boolean isEnd) {
            ImageDisplayOptions options = new ImageDisplayOptions();
            // A fresh options object for each bind, carrying the placeholder shown while the cover
            // loads.
            options.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_120;
            ImageLoadUtil.displayImage2(lesson.getCover(), coverImg, options);
            nameText.setText(lesson.getName());
            // The chapter count goes into a fixed phrase meaning "updated up to episode N"; 12
            // chapters shows as 已更新至第12集.
            updateText.setText("已更新至第" + lesson.getChapterNum() + "集");
            // The price is followed by the currency-unit string, so a price of 9.9 shows as 9.9
            // followed by that unit.
            priceText.setText(lesson.getPrice() + CommonUtils.getAppString(R.string.user_home_payment_yuan));
            lineView.setVisibility(isEnd ? View.GONE : View.VISIBLE);
            itemLayout.setTag(lesson);
        }
    }
}

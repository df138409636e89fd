/*
 * Lists the chapters of one channel and opens the one tapped. setData and updateData both swap in
 * a copy of the given list and redraw every row. ChapterHolder.bind fills a row and stores its
 * Lesson as the row view's tag; the adapter is the one click listener for all rows and reads that
 * tag back to start ChapterDetailActivity by chapter id, so a row can be clicked only after bind
 * has set its tag.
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
import com.obdarex.mentor.activity.ChapterDetailActivity;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of one channel, one row each (cover, title, intro, date). A tap opens the chapter.
 */
public class RecommendAdapter extends AttachTrackingAdapter implements View.OnClickListener {

    /**
     * Used only to start the detail activity.
     */
    private Context context;
    /**
     * Starts empty so getItemCount is 0 before any data arrives.
     */
    private List<Lesson> chapters = new ArrayList<>();

    /**
     * The list is given for the caller's layout; rows are laid out by the list itself.
     */
    public RecommendAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
    }

    /**
     * Replaces the rows with the whole list loaded so far, all pages included.
     */
    public void setData(List<Lesson> data, boolean isLoadComplete) {
        // Copied, so later changes to the caller's list show only after the next call.
        chapters = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /**
     * Does the same as setData: the whole list is replaced, not merged.
     */
    public void updateData(List<Lesson> data) {
        chapters = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_recommend_chapter, parent, false);
        return new ChapterHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ChapterHolder) holder).bind(chapters.get(position));
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Lesson of the row's last bind, so a recycled row opens the chapter it
        // shows now.
        Lesson chapter = (Lesson) v.getTag();
        ChapterDetailActivity.startById(context, chapter.getChapterId());
    }

    class ChapterHolder extends RecyclerView.ViewHolder {
        ImageView coverImg;
        TextView titleText;
        TextView introText;
        TextView timeText;

        ChapterHolder(View itemView) {
            super(itemView);
            coverImg = (ImageView) itemView.findViewById(R.id.recommend_item_cover);
            titleText = (TextView) itemView.findViewById(R.id.recommend_item_title);
            introText = (TextView) itemView.findViewById(R.id.recommend_item_intro);
            timeText = (TextView) itemView.findViewById(R.id.recommend_item_time);
            // One listener, the adapter itself, is shared by every row.
            itemView.setOnClickListener(RecommendAdapter.this);
        }

        void bind(Lesson chapter) {
            ImageDisplayOptions options = new ImageDisplayOptions();
            options.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_120;
            ImageLoadUtil.displayImage2(chapter.getCover(), coverImg, options);
            titleText.setText(chapter.getTitle());
            introText.setText(chapter.getIntro());
            // createTime is shown in the slash date-time format.
            timeText.setText(TimeFormatUtils.formatSlashDateTime(chapter.getCreateTime()));
            itemView.setTag(chapter);
        }
    }
}

/*
 * Shows lesson search results in a RecyclerView and opens the lesson's home page on a tap.
 * setLessons copies the list and redraws. Each LessonSearchHolder fills the cover, name, chapter
 * count, author line and price, hides the divider on the last row, and stores its LessonEntity in
 * the item tag. The adapter is the click listener for every row and reads that tag back.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;

public class LessonSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;

    private List<LessonEntity> lessons;

    public LessonSearchAdapter(Context context) {
        this.context = context;
    }

    public void setLessons(List<LessonEntity> lessons) {
        // A copy is taken so that later edits by the caller do not reach the adapter; a null
        // argument makes the ArrayList constructor throw.
        this.lessons = new ArrayList<>(lessons);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_search_lesson_item, parent, false);
        return new LessonSearchHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LessonEntity lessonEntity = lessons.get(position);
        ((LessonSearchHolder) holder).bind(lessonEntity, getItemCount(), position);
    }

    @Override
    public int getItemCount() {
        return lessons == null ? 0 : lessons.size();
    }

    @Override
    public void onClick(View v) {
        // A row whose tag is not a LessonEntity, for example one not yet bound, ignores the tap;
        // otherwise the lesson id opens its home page.
        Object tag = v.getTag();
        if (tag instanceof LessonEntity) {
            LessonEntity lesson = (LessonEntity) tag;
            LessonHomeActivity.start(context, lesson.getId());
        }
    }

    class LessonSearchHolder extends RecyclerView.ViewHolder {

        public ImageView coverView;
        public TextView nameView;
        public TextView countView;
        public TextView nickOccupationView;
        public TextView priceView;
        public View divider;



        public LessonSearchHolder(View itemRoot) {
            super(itemRoot);
            coverView = (ImageView) itemRoot.findViewById(R.id.search_lesson_cover);
            nameView = (TextView) itemRoot.findViewById(R.id.search_lesson_name);
            countView = (TextView) itemRoot.findViewById(R.id.search_lesson_count);
            nickOccupationView = (TextView) itemRoot.findViewById(R.id.search_lesson_nickoccupation);
            priceView = (TextView) itemRoot.findViewById(R.id.search_lesson_prcie);
            divider = itemRoot.findViewById(R.id.search_lesson_line);

            // All rows share the adapter as their listener, and the row's data comes from the tag
            // set in bind.
            itemView.setOnClickListener(LessonSearchAdapter.this);
        }

        public void bind(LessonEntity lesson, int total, int position) {
            // Fresh default display options are created on each bind, and the cover URL goes
            // straight to the loader.
            ImageDisplayOptions displayOptions = new ImageDisplayOptions();
            ImageLoadUtil.displayImage2(lesson.getCover(), coverView, displayOptions);
            nameView.setText(lesson.getName());
            // The chapter count sits in brackets followed by 集, so 12 chapters shows as "(12集)".
            countView.setText("(" + lesson.getChapterNum() + "集)");
            // Nick and occupation are joined with a dash, and an empty part is dropped: nick "A"
            // alone gives "A", and occupation "B" alone gives "-B".
            nickOccupationView.setText((TextUtils.isEmpty(lesson.getNick()) ? "" : lesson.getNick())
                    + (TextUtils.isEmpty(lesson.getOccupation()) ? "" : "-" + lesson.getOccupation()));
            // The price value is followed by 元, so 9.9 shows as "9.9元".
            priceView.setText(lesson.getPrice() + "元");

            // Only the last row hides its divider, and it keeps the space; with 3 items, position
            // 2 hides it.
            if (total - 1 == position) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // The tag is set last so the shared onClick sees this row's current lesson.
            itemView.setTag(lesson);

        }

    }
}

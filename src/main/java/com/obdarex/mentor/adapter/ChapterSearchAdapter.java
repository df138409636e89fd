/*
 * Shows chapter search results in a RecyclerView and sends a tap either to the chapter page or to
 * a purchase dialog. setChapters copies the list and redraws. Each ChapterSearchHolder fills its
 * views, hides the divider on the last row and stores its Lesson in the item tag. The adapter is
 * every row's click listener and reads that tag back to decide, so a row acts on taps only after
 * bind has run.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.ChapterDetailActivity;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.fragment.LessonPurchaseFragment;
import com.obdarex.mentor.helper.LoginGuard;
import com.obdarex.mentor.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ChapterSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;

    private List<Lesson> chapters;

    public ChapterSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * The copy keeps later edits by the caller out of the adapter; a null argument makes the
     * ArrayList constructor throw.
     */
    public void setChapters(List<Lesson> chapters) {
        this.chapters = new ArrayList<>(chapters);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_search_chapter_item, parent, false);
        return new ChapterSearchHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item count is passed along so the holder can spot the last row.
        Lesson Lesson = chapters.get(position);
        ((ChapterSearchHolder) holder).bind(Lesson, getItemCount(), position);
    }

    @Override
    public int getItemCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public void onClick(View v) {
        // A tag that is not a Lesson, such as on a row not yet bound, makes the tap do nothing.
        Object tag = v.getTag();
        if (tag instanceof Lesson) {
            Lesson lesson = (Lesson) tag;
            // Because && binds tighter than ||, the chapter opens when the lesson's uid matches
            // the logged-in uid, or when it is free, or when its access value is 0 and the login
            // check passes.
            if(TextUtils.equals(lesson.getUid(), LoginUserDataSource.getInstance().getUid()) ||
                    lesson.getFree() ==1  || lesson.getLessonAccess()==0
                    && LoginGuard.ensureLoggedIn(context)){
                ChapterDetailActivity.startById(context, lesson.getChapterId());
            } else {
                // In every other case a login check gates the purchase dialog. The dialog is shown
                // on the activity's fragment manager, so context must be a FragmentActivity here.
                if(LoginGuard.ensureLoggedIn(context)){
                    LessonPurchaseFragment.newInstance(lesson.getLessonId(), lesson.getPricePreMonth())
                            .showDialog(((FragmentActivity)context).getSupportFragmentManager());
                }
            }
        }
    }

    class ChapterSearchHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView lessonNameView;
        public TextView occupationView;
        public View divider;




        public ChapterSearchHolder(View itemRoot) {
            super(itemRoot);
            titleView = (TextView) itemRoot.findViewById(R.id.search_chapter_title);
            lessonNameView = (TextView) itemRoot.findViewById(R.id.search_chapter_lessonname);
            occupationView = (TextView) itemRoot.findViewById(R.id.search_chapter_nameoccupation);
            divider = itemRoot.findViewById(R.id.search_chapter_line);

            // All rows share this one listener; the row's data comes from the tag set in bind.
            itemView.setOnClickListener(ChapterSearchAdapter.this);
        }

        /**
         * A free lesson gets a badge to the left of the title with 6dp padding. Any other lesson
         * has both cleared, because a recycled holder may still carry the badge.
         */
        public void bind(Lesson chapterEntity, int total, int position) {
            if (chapterEntity.getFree() == 1) {
                Drawable mFreeImage = context.getResources().getDrawable(R.mipmap.i_sousuo_mianfei_36);
                // setCompoundDrawables draws nothing without bounds, so the drawable's own minimum
                // size is used.
                mFreeImage.setBounds(0, 0, mFreeImage.getMinimumWidth(), mFreeImage.getMinimumHeight());
                titleView.setCompoundDrawables(mFreeImage, null, null, null);
                titleView.setCompoundDrawablePadding(CommonUtils.dpToPxApp(6.0F));
            } else {
                titleView.setCompoundDrawables(null, null, null, null);
                titleView.setCompoundDrawablePadding(0);
            }
            titleView.setText(chapterEntity.getTitle());
            lessonNameView.setText("专辑《" + chapterEntity.getLessonName() + "》");
            // Nick and occupation are joined with a dash, and either part is dropped when empty:
            // nick "A" with no occupation shows "A", and no nick with occupation "B" shows "-B".
            occupationView.setText((TextUtils.isEmpty(chapterEntity.getNick()) ? "" : chapterEntity.getNick())
                    + (TextUtils.isEmpty(chapterEntity.getOccupation()) ? "" : "-" + chapterEntity.getOccupation()));
            // The last row hides its divider but keeps its space; with 5 items, position 4 hides
            // it.
            if (total - 1 == position) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            itemView.setTag(chapterEntity);
        }

    }
}

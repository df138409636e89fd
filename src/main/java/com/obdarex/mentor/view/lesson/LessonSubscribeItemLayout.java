/*
 * Renders one subscribed album row. bind shows the cover, an unread badge, the title, a
 * "nick-occupation" line and up to three lessons in three fixed slots, filled from the last slot
 * upward when fewer lessons exist. Each visible slot carries its Lesson as a view tag. onClick
 * opens that chapter when the tapped view holds a Lesson tag, and otherwise opens the album's
 * lesson home. Both paths pass a lesson id to LessonSubscribeManager.fetchLessonsSince and log an
 * analytics event.
 */
package com.obdarex.mentor.view.lesson;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.ChapterDetailActivity;
import com.obdarex.mentor.activity.LessonHomeActivity;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.http.entity.mentor.Mentor;
import com.obdarex.mentor.core.message.LessonSubscribeManager;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;

import java.util.List;

public class LessonSubscribeItemLayout extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private ImageView coverView;
    private View titleLayout;

    private TextView unreadView;
    private TextView titleView;
    private TextView nameOccupationView;

    private View chapterLayout1;
    private View chapterLayout2;
    private View chapterLayout3;
    private TextView chapter1NameView;
    private TextView chapter2NameView;
    private TextView chapter3NameView;

    /**
     * Last album bound. onClick reads it on the album path.
     */
    private Mentor album;

    public LessonSubscribeItemLayout(Context context) {
        super(context);
        this.context = context;
    }

    public LessonSubscribeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LessonSubscribeItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        coverView = (ImageView) findViewById(R.id.lessonsubsrcibe_item_cover);
        // The cover and title layout never get a tag, so their taps always take the album path in
        // onClick.
        coverView.setOnClickListener(this);

        titleLayout = findViewById(R.id.lessonsubsrcibe_item_titlelayout);
        titleLayout.setOnClickListener(this);
        unreadView = (TextView) findViewById(R.id.lessonsubsrcibe_item_unreadnum);
        titleView = (TextView) findViewById(R.id.lessonsubsrcibe_item_title);
        nameOccupationView = (TextView) findViewById(R.id.lessonsubsrcibe_item_nameoccupation);

        chapterLayout1 = findViewById(R.id.lessonsubsrcibe_item_chapterlayout1);
        chapterLayout2 = findViewById(R.id.lessonsubsrcibe_item_chapterlayout2);
        chapterLayout3 = findViewById(R.id.lessonsubsrcibe_item_chapterlayout3);

        chapterLayout1.setOnClickListener(this);
        chapterLayout2.setOnClickListener(this);
        chapterLayout3.setOnClickListener(this);

        chapter1NameView = (TextView) findViewById(R.id.lessonsubsrcibe_item_chapter1_name);
        chapter2NameView = (TextView) findViewById(R.id.lessonsubsrcibe_item_chapter2_name);
        chapter3NameView = (TextView) findViewById(R.id.lessonsubsrcibe_item_chapter3_name);

        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        // The cover height is half of the screen width minus two 20dp margins, the same rule as
        // the other lesson rows.
        layoutParams.height = (CommonUtils.getScreenWidth()-CommonUtils.dpToPxApp(20f)*2)/2;
        coverView.setLayoutParams(layoutParams);
    }

    public void bind(Mentor album){

        this.album = album;

        // A null album leaves all views untouched.
        if(this.album != null) {
            ImageDisplayOptions imageDisplayOptions = new ImageDisplayOptions();
            imageDisplayOptions.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_338;
            ImageLoadUtil.displayImage2(this.album.getCover(), coverView, imageDisplayOptions);

            // The badge appears only for a positive unread count. Zero or negative hides it.
            if(this.album.getUnreadNum() > 0){
                unreadView.setVisibility(View.VISIBLE);
                unreadView.setText(String.format(CommonUtils.getAppString(R.string.lessonsubscribe_unread), this.album.getUnreadNum()));
            }else{
                unreadView.setVisibility(View.GONE);
            }

            titleView.setText(this.album.getName());
            // Joined with a hyphen: nick X and occupation Y give "X-Y".
            nameOccupationView.setText(this.album.getNick() + "-" + this.album.getOccupation());

            List<Lesson> lessons = this.album.getLessons();
            // Clearing tags matters for reused rows: without it, a slot could keep the Lesson from
            // an earlier bind.
            if(lessons == null || lessons.isEmpty()){
                chapterLayout1.setVisibility(GONE);
                chapterLayout2.setVisibility(GONE);
                chapterLayout3.setVisibility(GONE);
                chapterLayout1.setTag(null);
                chapterLayout2.setTag(null);
                chapterLayout3.setTag(null);
            }else if(lessons.size() >= 3){
                chapterLayout1.setVisibility(VISIBLE);
                chapterLayout2.setVisibility(VISIBLE);
                chapterLayout3.setVisibility(VISIBLE);
                chapter1NameView.setText(lessons.get(0).getTitle());
                chapter2NameView.setText(lessons.get(1).getTitle());
                chapter3NameView.setText(lessons.get(2).getTitle());
                chapterLayout1.setTag(lessons.get(0));
                chapterLayout2.setTag(lessons.get(1));
                chapterLayout3.setTag(lessons.get(2));
            }else if(lessons.size() >= 2){
                chapterLayout1.setVisibility(GONE);
                chapterLayout2.setVisibility(VISIBLE);
                chapterLayout3.setVisibility(VISIBLE);
                chapter2NameView.setText(lessons.get(0).getTitle());
                chapter3NameView.setText(lessons.get(1).getTitle());
                chapterLayout1.setTag(null);
                chapterLayout2.setTag(lessons.get(0));
                chapterLayout3.setTag(lessons.get(1));
            }else if(lessons.size() >= 1){
                chapterLayout1.setVisibility(GONE);
                chapterLayout2.setVisibility(GONE);
                chapterLayout3.setVisibility(VISIBLE);
                chapter3NameView.setText(lessons.get(0).getTitle());
                chapterLayout1.setTag(null);
                chapterLayout2.setTag(null);
                chapterLayout3.setTag(lessons.get(0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag decides the path. Only chapter slots bound to a lesson carry a Lesson tag.
        if(v.getTag() instanceof Lesson){
            //跳章节
            Lesson chapter = (Lesson) v.getTag();
            ChapterDetailActivity.startById(context, chapter.getChapterId());

            // Passes the tapped lesson's own id.
            LessonSubscribeManager.getInstance().fetchLessonsSince(chapter.getLessonId());

            Analytics.logEvent("buy_album_class");
        }else{
            //跳专题
            LessonHomeActivity.start(context, album.getMentorId());

            // The album path passes the id of the list's first lesson, which is the one in the
            // topmost visible slot. It skips the call when the album has no lessons.
            List<Lesson> lessons = album.getLessons();
            if(lessons != null && !lessons.isEmpty()){
                LessonSubscribeManager.getInstance().fetchLessonsSince(lessons.get(0).getLessonId());
            }
            Analytics.logEvent("buy_album_album");
        }
    }
}

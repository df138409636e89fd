/*
 * Drives a mentor home list made of one profile header, a list of lesson rows and a spacing
 * footer. updateData stores the profile and a copy of the lessons, switches the header and footer
 * counts from 0 to 1 and refreshes. getItemViewType encodes headers as -1000 minus position and
 * footers as 1000 plus footer index, and onCreateViewHolder decodes these by range.
 * onBindViewHolder maps positions to lessons by subtracting headerCount. The header holder handles
 * its own video and about-text clicks, while the adapter's onClick handles views tagged with a
 * Lesson.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.ChapterDetailActivity;
import com.obdarex.mentor.activity.LessonHomeActivity;
import com.obdarex.mentor.activity.VideoPlayActivity;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;
import com.obdarex.mentor.core.storage.PreferenceManager;
import com.obdarex.mentor.fragment.LessonPurchaseFragment;
import com.obdarex.mentor.fragment.VideoPlayFragmentExo;
import com.obdarex.mentor.helper.LoginGuard;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ImageLoadUtils;
import com.obdarex.mentor.view.JyCustomTextView;
import com.obdarex.mentor.view.RoundedImageView;
import com.obdarex.mentor.view.ThreeButtonDialog;
import com.obdarex.sdk.network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:头图+专辑列表adapter
 */
public class MentorHomeAdapter extends AttachTrackingAdapter implements View.OnClickListener {
    /**
     * album stays null until updateData, and the header is not bound while it is null.
     */
    private MentorProfile album;
    private List<LessonEntity> lessons = new ArrayList<>();
    private int layoutType = 1;

    protected Context context;
    private RecyclerView recyclerView;

    /**
     * Both counts are 0 from construction until updateData, so an adapter with no data loaded
     * reports no rows.
     */
    protected int headerCount;
    protected int footerCount;

    public MentorHomeAdapter(Context context, int layoutType, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.headerCount = 0;
        this.footerCount = 0;
        this.layoutType = layoutType;
    }

    public void updateData(MentorProfile album, List<LessonEntity> lessons) {
        this.album = album;
        // Copying means later changes to the caller's list do not reach the adapter until
        // updateData runs again. A null list throws NullPointerException from the ArrayList
        // constructor.
        this.lessons = new ArrayList<>(lessons);
        this.headerCount = 1;
        this.footerCount = 1;
        // Full refresh, since header presence, footer presence and every lesson row may change at
        // once.
        notifyDataSetChanged();
    }

    public static class SpaceFooterHolder extends RecyclerView.ViewHolder {

        public SpaceFooterHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These ranges mirror getItemViewType. Header types are -1000 and below, footer types are
        // 1000 and above, and anything between is a lesson row.
        if (viewType <= -1000) {
            return createHeaderViewHolder(parent, viewType);
        } else if (viewType >= 1000) {
            return createFooterViewHolder(parent, viewType);
        } else {
            return createLessonViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int lessonSize = getLessonCount();
        // Example with headerCount 1, three lessons and footerCount 1: position 0 gives -1000,
        // positions 1 to 3 give 1, and position 4 gives 4 - (1 + 3) + 1000 = 1000. The zero checks
        // make every position a lesson row while a count is 0.
        if (headerCount != 0 && position < headerCount) {
            return -1000 - position;
        } else if (footerCount != 0 && position >= headerCount + lessonSize) {
            return position - (headerCount + lessonSize) + 1000;
        } else {
            return getDefaultViewType();
        }
    }

    @Override
    public int getItemCount() {
        // This is 0 before updateData. Afterwards, three lessons give 3 + 1 + 1 = 5 items.
        return getLessonCount() + headerCount + footerCount;
    }

    public int getDefaultViewType() {
        return 1;
    }

    public int getLessonCount(){
        return lessons.size();
    }

    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only type -1000, position 0, has a header layout. That is the only header type produced
        // while headerCount is 1.
        if (viewType == -1000) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_mentorhome_header, parent, false);
            holder = new MentorHomeHeaderHolder(headerView);
        }
        return holder;
    }

    public RecyclerView.ViewHolder createLessonViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_mentorhome_item, parent, false);
        return new LessonViewHolder(itemView);
    }

    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only type 1000, the first footer position, has the space footer layout. With footerCount
        // 1, that is the only footer type produced.
        if (viewType == 1000) {
            View headerView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_mentorhome_space_footer, parent, false);
            holder = new SpaceFooterHolder(headerView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MentorHomeHeaderHolder) {
            MentorHomeHeaderHolder headerHolder = (MentorHomeHeaderHolder) holder;
            // updateData may be given a null profile; the header then stays unbound.
            if (album != null) {
                headerHolder.bindAlbum(album);
            }
        } else if (holder instanceof LessonViewHolder) {
            LessonViewHolder lessonHolder = (LessonViewHolder) holder;
            // Converts the adapter position to a lesson index, e.g. position 3 with one header
            // reads lessons.get(2). isEnd is true only for the last lesson, and that hides its
            // divider.
            int pos = position - headerCount;
            lessonHolder.bindLesson(lessons.get(pos), position, pos == lessons.size() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Acts only on views whose tag is a Lesson; any other tag, or no tag, is ignored.
        Object tag = v.getTag();
        if (tag instanceof Lesson) {
            Lesson lesson = (Lesson) tag;
            // Direct access is granted when the logged-in user owns the lesson, when the lesson is
            // free (getFree() == 1), or when lessonAccess is 0 and the login guard passes. Because
            // of short-circuiting, this test calls ensureLoggedIn only when the first two checks
            // fail and lessonAccess is 0.
            if (TextUtils.equals(lesson.getUid(), LoginUserDataSource.getInstance().getUid()) || lesson.getFree() == 1 ||
                    ( lesson.getLessonAccess() == 0 && LoginGuard.ensureLoggedIn(context))) {
                ChapterDetailActivity.startById(context, lesson.getChapterId());
                Analytics.logEvent("album_charge_class");
            } else if (LoginGuard.ensureLoggedIn(context)) {
                LessonPurchaseFragment.newInstance(lesson.getLessonId(), lesson.getPricePreMonth()).showDialog(((FragmentActivity) context).getSupportFragmentManager());
            }
        }
    }


    /***** viewholder *****/
    static class LessonViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lesson_cover_img)
        ImageView lessonCoverImg;
        @BindView(R.id.lesson_name)
        JyCustomTextView lessonName;
        @BindView(R.id.lesson_update_text)
        JyCustomTextView lessonUpdateText;
        @BindView(R.id.lesson_price)
        JyCustomTextView lessonPrice;
        @BindView(R.id.line_view)
        View lineView;

        LessonEntity lesson;

        LessonViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.item_layout)
        public void onItemClick(View view) {
            if (lesson != null) {
                LessonHomeActivity.start(view.getContext(), lesson.getId());
                Analytics.logEvent("column_album_list");
            }
        }

        public void bindLesson(final LessonEntity lesson, int position, boolean isEnd) {
            this.lesson = lesson;

            ImageDisplayOptions options = new ImageDisplayOptions();
            options.cacheVariant = 650;
            options.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_120;

            ImageLoadUtil.displayImage2(lesson.getCover(), lessonCoverImg, options);

            lessonName.setText(lesson.getName());
            // The update text is built inline, e.g. a chapter count of 8 gives 已更新至第8集.
            lessonUpdateText.setText("已更新至第" + lesson.getChapterNum() + "集");
            // The price is shown in its String.valueOf form, followed by the localized currency
            // suffix.
            lessonPrice.setText(String.valueOf(lesson.getPrice()) + CommonUtils.getAppString(R.string.user_home_payment_yuan));

            lineView.setVisibility(isEnd ? View.GONE : View.VISIBLE);
        }
    }

    static class MentorHomeHeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover_img)
        ImageView coverImg;
        @BindView(R.id.cover_video)
        ImageView coverVideo;
        @BindView(R.id.head_img)
        RoundedImageView headImg;
        @BindView(R.id.user_name_text)
        JyCustomTextView userNameText;
        @BindView(R.id.user_occupation_text)
        JyCustomTextView userOccupationText;
        @BindView(R.id.about_text)
        JyCustomTextView aboutText;
        @BindView(R.id.about_all_text)
        JyCustomTextView aboutAllText;
        @BindView(R.id.about_layout)
        LinearLayout aboutLayout;
        @BindView(R.id.lesson_title_num_text)
        JyCustomTextView lessonTitleNumText;

        /**
         * These tag values on aboutAllText record the about text's state: OPEN_TAG means fully
         * expanded and CLOSE_TAG means limited to five lines.
         */
        static String OPEN_TAG = "open";
        static String CLOSE_TAG = "close";

        MentorHomeHeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.cover_video, R.id.about_all_text})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cover_video:
                    // Off wifi, playback needs either the stored key_mobile_net_play preference
                    // (default false) or a choice from the three-button dialog. On wifi, or with
                    // the preference set, the video plays at once.
                    String netState = NetworkUtil.getNetworkType(v.getContext());
                    boolean mobileNetController = PreferenceManager.getInstance().getBoolean("key_mobile_net_play", false);
                    if(!"wifi".equals(netState) && !mobileNetController){
                        // Each button listener keeps this holder, and the first two also keep the
                        // clicked view, so that view is available to them after the dialog is
                        // shown.
                        new ThreeButtonDialog.ThreeButtonBuilder(v.getContext())
                                .setLeftButton(CommonUtils.getAppString(R.string.agree_with_all), new EnableMobileNetPlayListener(this, v))
                                .setMiddleButton(CommonUtils.getAppString(R.string.agree_with_one), new ConfirmPlayDialogListener(this, v))
                                .setRightButton(CommonUtils.getAppString(R.string.disagree), new CancelDialogClickListener(this))
                                .setMessage(CommonUtils.getAppString(R.string.chapter_play_not_wifi_tips)).create().show();
                    }else {
                        playVideo(v);
                    }
                    break;
                case R.id.about_all_text: {
                    // A null tag, as on the first click after binding, falls to the else branch
                    // and expands the text. After that, each click switches between expanded and
                    // five lines.
                    String flag = (String) v.getTag();
                    if (OPEN_TAG.equals(flag)) {
                        aboutText.setMaxLines(5);
                        aboutAllText.setTag(CLOSE_TAG);
                        // The collapsed state shows the open_all_about string, and the expanded
                        // state shows the close_all_about string.
                        aboutAllText.setText(CommonUtils.getResourceString(R.string.open_all_about));
                    } else {
                        aboutText.setMaxLines(Integer.MAX_VALUE);
                        aboutAllText.setTag(OPEN_TAG);
                        aboutAllText.setText(CommonUtils.getResourceString(R.string.close_all_about));
                    }
                }
            }
        }

        void playVideo(View v){
            // Reads the profile that bindAlbum stored as cover_video's tag. Without that tag,
            // nothing is logged or started.
            if(v.getTag() != null && v.getTag() instanceof MentorProfile) {
                Analytics.logEvent("column_album_viedointro");
                MentorProfile album = (MentorProfile) v.getTag();
                VideoPlayFragmentExo.VideoModel videoModel = new VideoPlayFragmentExo.VideoModel();
                videoModel.videoPath = album.getVideoIntro();
                videoModel.lessonTitle = album.getTitle();
                videoModel.playMode = VideoPlayFragmentExo.PlayMode.Full;
                VideoPlayActivity.start(v.getContext(), videoModel);
            }
        }

        public void bindAlbum(final MentorProfile album) {

            ImageDisplayOptions options = new ImageDisplayOptions();
            options.cacheVariant = 650;
            options.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_338;

            ImageLoadUtil.displayImage2(album.getCover(), coverImg, options);
            ImageLoadUtils.display(album.getAvatar(), headImg);

            userNameText.setText(album.getName());
            userOccupationText.setText(album.getOccupation());
            aboutText.setText(album.getAbout());
            // The label is the word 专辑 followed by the entry count, e.g. 4 entries give 专辑 4.
            lessonTitleNumText.setText("专辑 " + album.getEntries().size());

            // The about text is measured at the text view's size, with 9sp line spacing, across
            // the screen width minus 40dp. The expand toggle appears only when that height exceeds
            // 130dp.
            float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, MentorApplication.getInstance().getResources().getDisplayMetrics());
            int contentHeight = CommonUtils.measureTextHeightWithSpacing(album.getAbout(), CommonUtils.getScreenWidth() - CommonUtils.dpToPxApp(40), aboutText.getTextSize(), spacing);
            if (contentHeight > CommonUtils.dpToPxApp(130)) {
                aboutAllText.setVisibility(View.VISIBLE);
            } else {
                aboutAllText.setVisibility(View.GONE);
            }

            // The play overlay appears only when the profile has an intro video. The tag is set in
            // either case so that playVideo can read the profile.
            if(!TextUtils.isEmpty(album.getVideoIntro())) {
                coverVideo.setVisibility(View.VISIBLE);
            }else {
                coverVideo.setVisibility(View.GONE);
            }
            coverVideo.setTag(album);
        }
    }
}

/*
 * Header bar of the chapter detail screen, with back, more, share, comment and like buttons plus
 * like and comment counts. Every constructor inflates the header layout into the view itself, so
 * it works whether created in code or from XML. bindData stores the Lesson and sets the icons, the
 * counts, the owner-only more button and whether actions are enabled; onClick then reads that
 * stored Lesson. Back and comment taps go to the listener set through setClickListener, while
 * share, more and like are handled here through dialogs and ChapterCommentManager.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.message.ChapterCommentManager;
import com.obdarex.mentor.helper.LoginGuard;
import com.obdarex.mentor.helper.ShareHelper;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.BottomActionSheetDialog;
import com.obdarex.mentor.view.ShareDialog;

public class ChapterDetailHeadView extends RelativeLayout implements View.OnClickListener {
    private ImageView backView;
    /**
     * Receives back and comment taps. onClick calls it without a null check, so it must be set
     * before those buttons are pressed.
     */
    private OnClickListener clickListener;
    private TextView commentCountView;
    private ImageView commentView;
    Context context;
    Lesson data;
    private View lineView;
    private ImageView likeView;
    private TextView likeCountView;
    private ShareDialog shareDialog;
    private ImageView moreView;
    private ImageView shareView;

    public ChapterDetailHeadView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ChapterDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ChapterDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflating with this view as root attaches the layout's children directly to it, which the
     * findViewById calls below rely on.
     */
    private void initView() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_chapter_detailheader, this);
        backView = (ImageView) findViewById(R.id.listitem_chapter_tabbar_back);
        moreView = (ImageView) findViewById(R.id.listitem_chapter_header_more);
        shareView = (ImageView) findViewById(R.id.listitem_chapter_header_fenxiang);
        commentView = (ImageView) findViewById(R.id.listitem_chapter_header_pinglun);
        likeView = (ImageView) findViewById(R.id.listitem_chapter_header_dianzan);
        commentCountView = (TextView) findViewById(R.id.listitem_chapter_header_pinglun_count);
        likeCountView = (TextView) findViewById(R.id.listitem_chapter_header_dianzan_count);
        lineView = findViewById(R.id.listitem_chapter_header_line);
        moreView.setOnClickListener(this);
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        commentView.setOnClickListener(this);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Compact mode hides the back button and shows the divider line; normal mode does the
     * opposite.
     */
    public void setCompact(boolean compact) {
        if (compact) {
            backView.setVisibility(GONE);
            lineView.setVisibility(VISIBLE);
        } else {
            backView.setVisibility(VISIBLE);
            lineView.setVisibility(GONE);
        }
    }

    /**
     * lesson must not be null, since it is dereferenced at once. A null like info or comment info
     * shows as not liked or not commented, with its count hidden.
     */
    public void bindData(Lesson lesson){
        data = lesson;
        if(data.getLikeInfo() != null && data.getLikeInfo().getIsLike() == 1){
            likeView.setImageResource(R.mipmap.b_dianzan_m_88);
            likeCountView.setTextColor(CommonUtils.getAppColor(R.color.c_5));
        }else{
            likeView.setImageResource(R.mipmap.b_dianzan_88);
            likeCountView.setTextColor(CommonUtils.getAppColor(R.color.c_8));
        }

        if(data.getCommentInfo() != null && data.getCommentInfo().getIsComment() == 1){
            commentView.setImageResource(R.mipmap.b_pinglun_m_88);
            commentCountView.setTextColor(CommonUtils.getAppColor(R.color.c_10));
        }else{
            commentView.setImageResource(R.mipmap.b_pinglun_88);
            commentCountView.setTextColor(CommonUtils.getAppColor(R.color.c_8));
        }

        // The more button is shown only when the lesson uid equals the logged-in uid.
        if(!TextUtils.equals(data.getUid(),  LoginUserDataSource.getInstance().getUid())){
            moreView.setVisibility(GONE);
        }else{
            moreView.setVisibility(VISIBLE);
        }

        if(data.getLikeInfo() != null && data.getLikeInfo().getLikeNum() > 0){
            likeCountView.setVisibility(VISIBLE);
            likeCountView.setText(String.valueOf(data.getLikeInfo().getLikeNum()));
        }else{
            likeCountView.setVisibility(GONE);
        }

        if(data.getCommentInfo() != null && data.getCommentInfo().getCommentNum() > 0){
            commentCountView.setVisibility(VISIBLE);
            commentCountView.setText(String.valueOf(data.getCommentInfo().getCommentNum()));
        }else{
            commentCountView.setVisibility(GONE);
        }

        // A chapter id of 0 or less disables all four action buttons. The share, comment and like
        // branches of onClick also check it again.
        if(data.getChapterId() > 0){
            moreView.setEnabled(true);
            shareView.setEnabled(true);
            likeView.setEnabled(true);
            commentView.setEnabled(true);
        }else{
            moreView.setEnabled(false);
            shareView.setEnabled(false);
            likeView.setEnabled(false);
            commentView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listitem_chapter_tabbar_back:
                clickListener.onClick(v);
                break;

            case R.id.listitem_chapter_header_more:{
                // The more sheet lists edit, then delete. Its listener receives this header.
                Analytics.logEvent("class_more");
                new BottomActionSheetDialog.BottomActionSheetBuilder(getContext())
                        .setItems(CommonUtils.getAppString(R.string.chapter_more_edit), CommonUtils.getAppString(R.string.chapter_more_delete))
                        .setOnItemClickListener(new ChapterHeadMenuListener(this))
                        .create().show();
                break;
            }

            case R.id.listitem_chapter_header_fenxiang: {
                if (null == data) {
                    break;
                }

                if (data.getChapterId() <= 0) {
                    break;
                }

                ShareDialog.ShareInfo shareInfo = ShareHelper.buildChapterShareInfo(data);
                // A null share info from ShareHelper means no dialog is shown.
                if (shareInfo == null) {
                    break;
                }
                // The dialog's boolean is true only when getFree() returns 1.
                shareDialog = new ShareDialog(getContext(), data.getFree() == 1 ? true : false);
                shareDialog.setShareInfo(shareInfo);
                shareDialog.show();
                break;
            }

            case R.id.listitem_chapter_header_pinglun: {
                // Comment and like taps pass the same gate in order: login, bound data, positive
                // chapter id, then the access check.
                if (!LoginGuard.ensureLoggedIn(getContext())) {
                    break;
                }

                if (null == data) {
                    break;
                }

                if (data.getChapterId() <= 0) {
                    break;
                }

                // A user other than the lesson owner is refused with a toast when lessonAccess is
                // 1. The owner always passes.
                if (!TextUtils.equals(data.getUid(), LoginUserDataSource.getInstance().getUid()) && (1 == data.getLessonAccess())) {
                    ToastUtils.showToast(CommonUtils.getString2(R.string.chapter_nopay_comment));
                    break;
                }

                // The event is logged only after the tap has been forwarded.
                clickListener.onClick(v);
                Analytics.logEvent("class_comment");
                break;
            }

            case R.id.listitem_chapter_header_dianzan: {
                if (!LoginGuard.ensureLoggedIn(getContext())) {
                    break;
                }

                if (null == data) {
                    break;
                }

                if (data.getChapterId() <= 0) {
                    break;
                }

                if (!TextUtils.equals(data.getUid(), LoginUserDataSource.getInstance().getUid()) && (1 == data.getLessonAccess())) {
                    ToastUtils.showToast(CommonUtils.getString2(R.string.chapter_nopay_comment));
                    break;
                }

                // A null likeInfo is treated as not liked, as in bindData.
                int like = data.getLikeInfo() == null ? 0 : data.getLikeInfo().getIsLike();
                // As with comment likes, the current state is sent rather than a toggled one, and
                // no view changes here.
                ChapterCommentManager.getInstance().likeChapter(data.getChapterId(), 0 == like ? 0L : 1L);
                Analytics.logEvent("class_like");
                break;
            }

            default:
                break;
        }
    }
}

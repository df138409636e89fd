/*
 * Renders one chapter row in a lesson list. onFinishInflate looks up the child views, wires the
 * edit button and sizes the cover. bind fills the row from a Lesson, toggles the divider, the edit
 * button (shown only when the chapter's uid equals the logged-in uid) and the free badge. Tapping
 * edit opens a bottom action sheet with a single delete item, whose listener is
 * ChapterDeleteListener constructed with this layout. The context and chapter fields are
 * package-private, so same-package classes can read them.
 */
package com.obdarex.mentor.view.lesson;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.TimeFormatUtils;
import com.obdarex.mentor.view.BottomActionSheetDialog;

public class LessonChapterItemLayout extends RelativeLayout implements View.OnClickListener {

    Context context;

    private TextView titleView;
    private TextView introView;
    private ImageView coverView;
    private TextView timeView;
    private TextView readCountView;
    private TextView likeCountView;
    private View dividerView;
    private ImageView freeView;
    private View editView;

    /**
     * Last chapter passed to bind, stored even when null.
     */
    Lesson chapter;
    /**
     * Starts at 1. Only a bound type of 2 can show the free badge.
     */
    private int itemType = 1;

    public LessonChapterItemLayout(Context context) {
        super(context);
        this.context = context;
    }

    public LessonChapterItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LessonChapterItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.lessonchapter_item_title);
        introView = (TextView) findViewById(R.id.lessonchapter_item_intro);
        coverView = (ImageView) findViewById(R.id.lessonchapter_item_cover);
        timeView = (TextView) findViewById(R.id.lessonchapter_item_time);
        readCountView = (TextView) findViewById(R.id.lessonchapter_item_read);
        likeCountView = (TextView) findViewById(R.id.lessonchapter_item_like);
        dividerView = findViewById(R.id.lessonchapter_item_line);
        editView = findViewById(R.id.lessonchapter_item_edit);
        freeView = (ImageView) findViewById(R.id.lessonchapter_item_free);

        editView.setOnClickListener(this);

        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        // The cover height is half of the screen width minus two 20dp margins. On a 1080px screen
        // at 3x density this gives (1080-120)/2 = 480px.
        layoutParams.height = (CommonUtils.getScreenWidth()-CommonUtils.dpToPxApp(20f)*2)/2;
        coverView.setLayoutParams(layoutParams);
    }

    /**
     * Stores chapter and type before the null check. A null chapter therefore changes no views,
     * and the row keeps showing its previous content.
     */
    public void bind(Lesson chapter, int childCount, int footType, int type){

        this.chapter = chapter;
        itemType = type;

        if(this.chapter != null) {
            titleView.setText(this.chapter.getTitle());
            introView.setText(this.chapter.getIntro());

            ImageDisplayOptions imageDisplayOptions = new ImageDisplayOptions();
            imageDisplayOptions.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_338;
            ImageLoadUtil.displayImage2(this.chapter.getCover(), coverView, imageDisplayOptions);

            timeView.setText(TimeFormatUtils.formatSlashDateTime(this.chapter.getCreateTime()));
            // Counts of 10000 or more are shown as "9999+": 9999 displays as "9999", and 12345 as
            // "9999+".
            if(this.chapter.getViewNum() < 10000){
                readCountView.setText(String.format(CommonUtils.getAppString(R.string.lessonchapter_readcount), String.valueOf(this.chapter.getViewNum())));
            }else{
                readCountView.setText(String.format(CommonUtils.getAppString(R.string.lessonchapter_readcount), "9999+"));
            }
            // Like counts use the same 10000 cap as read counts.
            if(this.chapter.getLikeInfo().getLikeNum() < 10000){
                likeCountView.setText(String.format(CommonUtils.getAppString(R.string.lessonchapter_likecount), String.valueOf(this.chapter.getLikeInfo().getLikeNum())));
            }else{
                likeCountView.setText(String.format(CommonUtils.getAppString(R.string.lessonchapter_likecount), "9999+"));
            }
            //子布局个数
            if((childCount-1) == footType){
                dividerView.setVisibility(INVISIBLE);
            }else{
                dividerView.setVisibility(VISIBLE);
            }

            //判断是否创建，创建展示更多按钮
            if(TextUtils.equals(this.chapter.getUid(), LoginUserDataSource.getInstance().getUid())){
                editView.setVisibility(View.VISIBLE);
            }else{
                editView.setVisibility(View.GONE);
            }

            // The badge needs both getFree() == 1 and a bound type of 2.
            if(this.chapter.getFree() == 1 && itemType == 2){
                freeView.setVisibility(View.VISIBLE);
            }else{
                freeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the edit button is wired to this listener. The sheet's item click goes to
            // ChapterDeleteListener, which receives this layout.
            case R.id.lessonchapter_item_edit:
                //展示编辑更多
                new BottomActionSheetDialog.BottomActionSheetBuilder(context)
                        .setItems(CommonUtils.getAppString(R.string.lessonchapter_edit_delete))
                        .setOnItemClickListener(new ChapterDeleteListener(this)).create().show();
                break;
            default:
                break;
        }
    }
}

/*
 * One mentor-home list entry for a chapter, built from a ChapterInfo by splitting it into the
 * entities that the chapter sub-views bind: title and intro, media, footer, likes and gathered
 * comments. bindChapter builds each entity with ChapterEntityFactory or takes it from the
 * ChapterInfo, copies the chapter's index and shared fields onto it, and passes the row position
 * and RecyclerView to each sub-view before binding it. Sub-views with nothing to show are set to
 * GONE. The release, pause, resume and destroy methods forward lifecycle calls to the same five
 * sub-views. setPosition and setRecyclerView have to be called before bindChapter, because their
 * values are only copied into the sub-views during binding.
 */
package com.obdarex.mentor.view.chapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obdarex.mentor.R;
import com.obdarex.mentor.helper.ChapterEntityFactory;
import com.obdarex.mentor.callback.ItemLifecycle;
import com.obdarex.mentor.core.http.entity.chapter.ChapterEntity;
import com.obdarex.mentor.core.http.entity.chapter.ChapterInfo;
import com.obdarex.mentor.core.http.entity.chapter.ChapterItem;
import com.obdarex.mentor.core.http.entity.chapter.ChapterItemEntity;
import com.obdarex.mentor.core.http.entity.chapter.CommentEntity;
import com.obdarex.mentor.core.http.entity.chapter.GatherEntity;
import com.obdarex.mentor.core.http.entity.chapter.LikeEntity;
import com.obdarex.mentor.core.http.entity.chapter.LikeItemEntity;
import com.obdarex.mentor.core.http.entity.chapter.TitleEntity;
import com.obdarex.mentor.view.chapter.list.ChapterExtraItemLayout;
import com.obdarex.mentor.view.chapter.list.ChapterListFooterItemLayout;
import com.obdarex.mentor.view.chapter.list.ChapterListLikeItemLayout;
import com.obdarex.mentor.view.chapter.list.ChapterListTitleIntroItemLayout;
import com.obdarex.mentor.view.chapter.list.ChapterMediaItemLayout;

import java.util.Collections;
import java.util.List;

public class MentorHomeChapterItemLayout extends LinearLayout implements ItemLifecycle {

    /**
     * The last ChapterInfo given to bindChapter.
     */
    private ChapterInfo chapterData;

    /**
     * Side column, bound with the whole ChapterInfo and not part of the lifecycle forwarding
     * below.
     */
    private ChapterExtraItemLayout extraLayout;

    private ChapterListTitleIntroItemLayout titleIntroLayout;

    private ChapterMediaItemLayout mediaLayout;

    private ChapterListFooterItemLayout footerLayout;

    private ChapterListLikeItemLayout likeLayout;

    private ChapterGatherCommentItemLayout gatherCommentLayout;

    /**
     * findViewById returns null when the inflated layout has no view with this id, which
     * setTipsVisibility checks for.
     */
    private LinearLayout tipsLayout;

    /**
     * Copied into each sub-view on every bindChapter, so a later change only reaches them on the
     * next bind.
     */
    private RecyclerView recyclerView;
    private int position;

    public MentorHomeChapterItemLayout(Context context) {
        super(context);
    }

    public MentorHomeChapterItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentorHomeChapterItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        extraLayout = (ChapterExtraItemLayout) findViewById(R.id.mentorhome_chapteritem_leftlayout);
        titleIntroLayout = (ChapterListTitleIntroItemLayout) findViewById(R.id.listitem_chapter_titleintro);
        mediaLayout = (ChapterMediaItemLayout) findViewById(R.id.listitem_chapter_media);
        footerLayout = (ChapterListFooterItemLayout) findViewById(R.id.listitem_chapter_footer);
        likeLayout = (ChapterListLikeItemLayout) findViewById(R.id.listitem_chapter_likelayout);
        gatherCommentLayout = (ChapterGatherCommentItemLayout) findViewById(R.id.listitem_chapter_gathercomment);
        tipsLayout = (LinearLayout) findViewById(R.id.mentorhome_noticeboard_mentorprofile_tipslayout);
    }

    public void bindChapter(ChapterInfo entity, int index) {
        this.chapterData = entity;
        // The side column receives the raw ChapterInfo, unlike the other sub-views, which get
        // derived entities.
        this.extraLayout.bind(chapterData);
        TitleEntity titleEntity = ChapterEntityFactory.createTitleEntity(entity);
        // index is the argument given to bindChapter and is set on every entity built from this
        // chapter; it is separate from the row position.
        titleEntity.setIndex(index);
        titleIntroLayout.setPosition(position);
        titleIntroLayout.setRecyclerView(recyclerView);
        // The title has nothing before or after it, so both neighbour arguments are null.
        titleIntroLayout.bindItems(titleEntity, null, null);

        ChapterItem mediaEntity = ChapterEntityFactory.createMediaEntity(entity);
        // A null media entity from the factory hides the media view.
        if (mediaEntity != null) {
            mediaEntity.setIndex(index);
            mediaLayout.setVisibility(View.VISIBLE);
            mediaLayout.setPosition(position);
            mediaLayout.setRecyclerView(recyclerView);
            mediaLayout.bindItems(mediaEntity, null, null);
        } else {
            mediaLayout.setVisibility(View.GONE);
        }

        // The footer entity is also used as the preceding item for the gathered comments when no
        // likes are shown.
        ChapterEntity footerEntity = ChapterEntityFactory.createFooterEntity(entity);
        footerEntity.setIndex(index);
        footerLayout.setPosition(position);
        footerLayout.setRecyclerView(recyclerView);
        footerLayout.bindItems(footerEntity, null, null);

        // The like entity is taken straight from the ChapterInfo, and the setters below write the
        // chapter's mentor name, uid, num, flag and mode into that same object.
        LikeEntity likeEntity = entity.getLike();
        if (likeEntity != null) {
            likeEntity.setIndex(index);
            likeEntity.setMentorName(entity.getMentorName());
            likeEntity.setUid(entity.getUid());
            likeEntity.setNum(entity.getNum());
            likeEntity.setFlag(entity.getFlag());
            likeEntity.setMode(entity.getMode());
            List<LikeItemEntity> likeItems = likeEntity.getItems();
            // The like row is shown only when the like list has at least one entry; a null or
            // empty list hides it.
            if (likeItems != null && !likeItems.isEmpty()) {
                likeLayout.setVisibility(View.VISIBLE);
                likeLayout.setPosition(position);
                likeLayout.setRecyclerView(recyclerView);
                // The first gathered comment is passed as the like row's following item. It is
                // read before the comments are sorted further down, so it is whatever stands first
                // in the list at this point.
                if (entity.getGather() != null && entity.getGather().getComments() != null
                        && !entity.getGather().getComments().isEmpty()) {
                    likeLayout.bindItems(likeEntity, null, (ChapterItemEntity) entity.getGather().getComments().get(0));
                } else {
                    likeLayout.bindItems(likeEntity, null, null);
                }
            } else {
                likeLayout.setVisibility(View.GONE);
            }
        } else {
            likeLayout.setVisibility(View.GONE);
        }

        GatherEntity gatherEntity = entity.getGather();
        if (gatherEntity != null) {
            gatherEntity.setIndex(index);
            gatherEntity.setMentorName(entity.getMentorName());
            gatherEntity.setUid(entity.getUid());
            gatherEntity.setNum(entity.getNum());
            gatherEntity.setFlag(entity.getFlag());
            gatherEntity.setMode(entity.getMode());
            List<CommentEntity> commentEntities = gatherEntity.getComments();
            if (commentEntities != null && !commentEntities.isEmpty()) {
                // Sorts the entity's own list in place with CommentEntity.COMPARATOR, so
                // ChapterGatherCommentItemLayout, and any later bind of the same ChapterInfo, sees
                // the sorted order.
                Collections.sort(commentEntities, CommentEntity.COMPARATOR);
                // Each comment gets the chapter's index, uid, num, flag and mode; the mentor name
                // is set only on the gather entity.
                for (int i = 0; i < commentEntities.size(); i++) {
                    commentEntities.get(i).setIndex(index);
                    commentEntities.get(i).setUid(entity.getUid());
                    commentEntities.get(i).setNum(entity.getNum());
                    commentEntities.get(i).setFlag(entity.getFlag());
                    commentEntities.get(i).setMode(entity.getMode());
                }
                gatherCommentLayout.setVisibility(View.VISIBLE);
                gatherCommentLayout.setPosition(position);
                gatherCommentLayout.setRecyclerView(recyclerView);
                // The like row's visibility was set just above, so this reads the outcome of the
                // like checks: the comments follow the likes when they are shown, otherwise the
                // footer. The like block therefore has to stay before this one.
                if (likeLayout.getVisibility() == View.VISIBLE) {
                    gatherCommentLayout.bindItems(gatherEntity, entity.getLike(), null);
                } else {
                    gatherCommentLayout.bindItems(gatherEntity, footerEntity, null);
                }
            } else {
                gatherCommentLayout.setVisibility(View.GONE);
            }
        } else {
            gatherCommentLayout.setVisibility(View.GONE);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Calls onInit on each sub-view; the null checks cover a call made before onFinishInflate has
     * found the views.
     */
    public void release() {
        if (titleIntroLayout != null) {
            titleIntroLayout.onInit();
        }
        if (mediaLayout != null) {
            mediaLayout.onInit();
        }

        if (footerLayout != null) {
            footerLayout.onInit();
        }
        if (likeLayout != null) {
            likeLayout.onInit();
        }
        if (gatherCommentLayout != null) {
            gatherCommentLayout.onInit();
        }
    }

    /**
     * pause forwards onInvisible, resume forwards onVisible and destroy forwards onDestroy, each
     * in the order title, media, footer, like, comments.
     */
    public void pause() {
        if (titleIntroLayout != null) {
            titleIntroLayout.onInvisible();
        }
        if (mediaLayout != null) {
            mediaLayout.onInvisible();
        }

        if (footerLayout != null) {
            footerLayout.onInvisible();
        }
        if (likeLayout != null) {
            likeLayout.onInvisible();
        }
        if (gatherCommentLayout != null) {
            gatherCommentLayout.onInvisible();
        }
    }

    @Override
    public void resume() {
        if (titleIntroLayout != null) {
            titleIntroLayout.onVisible();
        }
        if (mediaLayout != null) {
            mediaLayout.onVisible();
        }
        if (footerLayout != null) {
            footerLayout.onVisible();
        }
        if (likeLayout != null) {
            likeLayout.onVisible();
        }
        if (gatherCommentLayout != null) {
            gatherCommentLayout.onVisible();
        }
    }

    @Override
    public void destroy() {
        if (titleIntroLayout != null) {
            titleIntroLayout.onDestroy();
        }
        if (mediaLayout != null) {
            mediaLayout.onDestroy();
        }
        if (footerLayout != null) {
            footerLayout.onDestroy();
        }
        if (likeLayout != null) {
            likeLayout.onDestroy();
        }
        if (gatherCommentLayout != null) {
            gatherCommentLayout.onDestroy();
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE and does nothing if the tips view was not
     * found.
     */
    public void setTipsVisibility(int visibility) {
        if (tipsLayout != null) {
            tipsLayout.setVisibility(visibility);
        }
    }
}

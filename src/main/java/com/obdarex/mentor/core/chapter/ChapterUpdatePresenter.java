/*
 * Keeps chapters held by a subclass in step with comment, chapter-like, comment-like and
 * comment-delete results posted on the event bus. Each handler looks the chapter up through
 * findChapter and, when the result code is 0, edits its CommentInfo or LikeInfo in place. It then
 * reports the change through dispatchUpdate. Both hooks are no-ops here, and findChapter returns
 * null, so nothing happens until a subclass overrides it. The instance registers on the bus when
 * built and stays registered until onDestroy.
 */
package com.obdarex.mentor.core.chapter;

import android.text.TextUtils;

import com.obdarex.mentor.core.event.ChapterLikeEvent;
import com.obdarex.mentor.core.event.CommentDeleteEvent;
import com.obdarex.mentor.core.event.CommentLikeEvent;
import com.obdarex.mentor.core.event.SyncEvent;
import com.obdarex.mentor.core.http.entity.mentor.Comment;
import com.obdarex.mentor.core.http.entity.mentor.CommentInfo;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.http.entity.mentor.LikeInfo;
import com.obdarex.mentor.core.http.entity.mentor.LikeUser;
import com.obdarex.mentor.core.message.EventBusHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChapterUpdatePresenter extends BasePresenter {

    /**
     * Says which part of a chapter changed. Comment covers added, replaced or removed comments,
     * Like covers the chapter's like list, and CommentLike covers one comment's like state.
     */
    public enum UpdateResourceType {
        UpdateResourceType_Comment,
        UpdateResourceType_Like,
        UpdateResourceType_CommentLike
    }

    public enum UpdateSubType {
        UpdateSubType_Add,
        UpdateSubType_Delete,
        UpdateSubType_Update
    }

    /**
     * The handlers below only dispatch UpdateType_Update, and the sub type tells whether it was an
     * add, a replace or a delete.
     */
    public enum UpdateType {
        UpdateType_Refresh,
        UpdateType_LoadMore,
        UpdateType_Delete,
        UpdateType_Update;
    }

    protected Set<Long> chapterIds = new HashSet<>();

    /**
     * Registration happens here, so onDestroy must be called to stop deliveries to this instance.
     */
    public ChapterUpdatePresenter() {
        EventBusHolder.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHolder.getBus().unregister(this);
    }

    /**
     * BACKGROUND mode delivers these events off the main thread, so the chapter objects are edited
     * there.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChapterCommentResponse(SyncEvent syncEvent) {
        handleComment(syncEvent);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChapterLikeResponse(ChapterLikeEvent likeEvent) {
        handleLike(likeEvent);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChapterCommentLikeResponse(CommentLikeEvent likeEvent) {
        handleCommentLike(likeEvent);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChapterDelCommentReponse(CommentDeleteEvent deleteEvent) {
        handleCommentDelete(deleteEvent);
    }

    private void handleComment(SyncEvent syncEvent) {
        // The chapter is looked up by the event's sync time, not by a chapter id.
        Lesson chapter = findChapter(syncEvent.getSyncTime());
        if (chapter != null) {
            if (syncEvent.getCode() == 0) {
                CommentInfo commentInfo = chapter.getCommentInfo();
                if (commentInfo == null) {
                    commentInfo = new CommentInfo();
                }
                List<Comment> commentList = commentInfo.getCommentList();
                if (commentList == null) {
                    commentList = new ArrayList<>();
                }
                UpdateSubType subType;
                Comment updateResource;
                // The lookup relies on Comment equality. A match replaces that entry and leaves
                // the count alone. A miss appends the payload and raises the count by one, so 4
                // comments become 5.
                int index = commentList.indexOf(syncEvent.getPayload());
                if (index >= 0) {
                    commentList.set(index, syncEvent.getPayload());
                    subType = UpdateSubType.UpdateSubType_Update;
                    updateResource = syncEvent.getPayload();
                } else {
                    commentInfo.setCommentNum(commentInfo.getCommentNum() + 1);
                    commentList.add(syncEvent.getPayload());
                    subType = UpdateSubType.UpdateSubType_Add;
                    updateResource = syncEvent.getPayload();
                }
                commentInfo.setCommentList(commentList);
                // The chapter is marked as commented in both the add and the replace case.
                commentInfo.setIsComment(1);
                chapter.setCommentInfo(commentInfo);
                dispatchUpdate(chapter, UpdateType.UpdateType_Update, subType, UpdateResourceType.UpdateResourceType_Comment, updateResource);
            }
        }
    }

    private void handleLike(ChapterLikeEvent likeEvent) {
        Lesson chapter = findChapter(likeEvent.getChapterId());
        if (chapter != null && likeEvent.getCode() == 0) {
            LikeInfo likeInfo = chapter.getLikeInfo();
            if (likeInfo == null) {
                likeInfo = new LikeInfo();
            }
            int likeNum = likeInfo.getLikeNum();
            // Action 0 adds one like and any other action subtracts one, so 10 becomes 9 for
            // action 1.
            likeInfo.setLikeNum(likeNum + (likeEvent.getAction() == 0 ? 1 : -1));
            List<LikeUser> likeList = likeInfo.getLikeList();
            if (likeList == null) {
                likeList = new ArrayList<>();
            }
            // Built from the current user's id, nick and avatar, and only inserted when the action
            // is not 1.
            LikeUser user = new LikeUser();
            user.setUid(getUid());
            user.setNick(getUserName());
            user.setAvatar(getUserAvatar());
            if (likeEvent.getAction() == 1) {
                likeInfo.setIsLike(0);
                // Scanning from the end, this removes only the first entry whose uid matches the
                // current user.
                for (int i = likeList.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(likeList.get(i).getUid(), getUid())) {
                        likeList.remove(i);
                        break;
                    }
                }
            } else {
                likeInfo.setIsLike(1);
                // The current user goes to the front of the like list.
                likeList.add(0, user);
            }
            likeInfo.setLikeList(likeList);
            chapter.setLikeInfo(likeInfo);
            // No resource object is passed for chapter-like changes.
            dispatchUpdate(chapter, UpdateType.UpdateType_Update, UpdateSubType.UpdateSubType_Update, UpdateResourceType.UpdateResourceType_Like, null);
        }
    }

    private void handleCommentLike(CommentLikeEvent likeEvent) {
        Lesson chapter = findChapter(likeEvent.getChapterId());
        if (chapter != null && likeEvent.getCode() == 0) {
            CommentInfo commentInfo = chapter.getCommentInfo();
            if (commentInfo == null) {
                return;
            }
            List<Comment> commentList = commentInfo.getCommentList();
            // With no comments there is nothing to toggle, so the method returns without
            // dispatching.
            if (commentList == null || commentList.isEmpty()) {
                return;
            }
            // Only the first matching comment from the end is changed. If none matches, the update
            // is still dispatched.
            for (int i = commentList.size() - 1; i >= 0; i--) {
                if (commentList.get(i).getCommentId() == likeEvent.getCommentId()) {
                    if (likeEvent.getAction() == 1) {
                        commentList.get(i).setIsLike(0);
                        commentList.get(i).setLikeNum(commentList.get(i).getLikeNum() - 1);
                    } else {
                        commentList.get(i).setIsLike(1);
                        commentList.get(i).setLikeNum(commentList.get(i).getLikeNum() + 1);
                    }
                    break;
                }
            }
            dispatchUpdate(chapter, UpdateType.UpdateType_Update, UpdateSubType.UpdateSubType_Update, UpdateResourceType.UpdateResourceType_CommentLike, null);
        }
    }

    private void handleCommentDelete(CommentDeleteEvent deleteEvent) {
        Lesson chapter = findChapter(deleteEvent.getChapterId());
        if (chapter != null && deleteEvent.getCode() == 0) {
            CommentInfo commentInfo = chapter.getCommentInfo();
            if (commentInfo == null) {
                commentInfo = new CommentInfo();
            }
            List<Comment> commentList = commentInfo.getCommentList();
            if (commentList == null) {
                commentList = new ArrayList<>();
            }
            // This probe carries only the comment id, so indexOf finds the stored comment only if
            // Comment equality matches on that id.
            Comment comment = new Comment();
            comment.setCommentId(deleteEvent.getCommentId());
            int commentIndex = commentList.indexOf(comment);
            if (commentIndex >= 0) {
                Comment updateResource = commentList.get(commentIndex);
                commentList.remove(commentIndex);
                UpdateSubType subType = UpdateSubType.UpdateSubType_Delete;
                // Clamped so the count never goes below zero, and a count of 0 stays 0.
                commentInfo.setCommentNum(Math.max(0, commentInfo.getCommentNum() - 1));
                commentInfo.setCommentList(commentList);
                chapter.setCommentInfo(commentInfo);
                // Dispatched only when the comment was found, and the removed comment is passed
                // along.
                dispatchUpdate(chapter, UpdateType.UpdateType_Update,
                        subType, UpdateResourceType.UpdateResourceType_Comment, updateResource);
            }
        }
    }

    /**
     * Hook for subclasses that returns the chapter matching the key. When it returns null, every
     * handler above does nothing.
     */
    protected Lesson findChapter(long timeKey) {
        return null;
    }

    /**
     * Hook for subclasses to publish the edited chapter, and it does nothing here.
     */
    protected void dispatchUpdate(Lesson post, UpdateType updateType, UpdateSubType subType,
                                         UpdateResourceType updateResourceType, Comment updateResource) {
    }
}

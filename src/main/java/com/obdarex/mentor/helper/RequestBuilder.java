/*
 * Flattens a Lesson into an ordered list of BaseEntry items. The list is a header entry built from
 * the lesson, then the lesson's own content entries, then a summary entry holding the comment
 * count, then every comment. Each item is stamped with the lesson's channel, chapter and access
 * data so it can be read without the lesson.
 */
package com.obdarex.mentor.helper;

import android.support.annotation.NonNull;

import com.obdarex.mentor.core.http.entity.mentor.BaseEntry;
import com.obdarex.mentor.core.http.entity.mentor.Comment;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.http.entity.mentor.entry.ContactInfoEntity;
import com.obdarex.mentor.core.http.entity.mentor.entry.ErrorCodeEntity;

import java.util.ArrayList;
import java.util.List;

public class RequestBuilder {
    /**
     * The header and summary entries are always added, so a lesson with null or empty contents and
     * comments still yields a list of two items.
     */
    public static List<BaseEntry> buildRequestList(Lesson chapterInfo) {
        List<BaseEntry> list = new ArrayList<BaseEntry>();
        list.add(buildBaseRequest(chapterInfo));
        
        if (chapterInfo.getContents() != null && !chapterInfo.getContents().isEmpty()) {
            for (BaseEntry baseEntry: chapterInfo.getContents()) {
                // Content entries of type 3 are left out; the rest are changed in place to point
                // back at the lesson and keep their original order.
                if (baseEntry.getType() == 3) {
                    continue;
                }
                baseEntry.setChapter(chapterInfo);
                list.add(baseEntry);
            }
        }
        list.add(buildExtraRequest(chapterInfo));
        
        if (chapterInfo.getCommentInfo() != null && chapterInfo.getCommentInfo().getCommentList() != null && !chapterInfo.getCommentInfo().getCommentList().isEmpty()) {
            for (Comment comment: chapterInfo.getCommentInfo().getCommentList()) {
                comment.setChannelId(chapterInfo.getChannelId());
                comment.setChapterId(chapterInfo.getChapterId());
                comment.setFree(chapterInfo.getFree());
                comment.setLessonAccess(chapterInfo.getLessonAccess());
                // The lesson's uid is stored in the comment's reply-avatar field.
                comment.setReplyAvatar(chapterInfo.getUid());
                list.add(comment);
            }
        }
        return list;
    }

    @NonNull
    public static ContactInfoEntity buildBaseRequest(Lesson chapterInfo) {
        ContactInfoEntity baseEntry = new ContactInfoEntity();
        baseEntry.setChannelId(chapterInfo.getChannelId());
        baseEntry.setChapterId(chapterInfo.getChapterId());
        baseEntry.setUid(chapterInfo.getUid());
        baseEntry.setAvatar(chapterInfo.getAvatar());
        baseEntry.setNick(chapterInfo.getNick());
        baseEntry.setPhone(chapterInfo.getOccupation());
        baseEntry.setEmail(chapterInfo.getTitle());
        baseEntry.setAddress(chapterInfo.getIntro());
        baseEntry.setCreateTime(chapterInfo.getCreateTime());
        baseEntry.setFree(chapterInfo.getFree());
        baseEntry.setLessonAccess(chapterInfo.getLessonAccess());
        baseEntry.setChapter(chapterInfo);
        return baseEntry;
    }

    @NonNull
    public static ErrorCodeEntity buildExtraRequest(Lesson chapterInfo) {
        ErrorCodeEntity baseEntry = new ErrorCodeEntity();
        baseEntry.setChannelId(chapterInfo.getChannelId());
        baseEntry.setChapterId(chapterInfo.getChapterId());
        baseEntry.setUid(chapterInfo.getUid());
        baseEntry.setAvatar(chapterInfo.getAvatar());
        baseEntry.setNick(chapterInfo.getNick());
        baseEntry.setCreateTime(chapterInfo.getCreateTime());
        baseEntry.setFree(chapterInfo.getFree());
        baseEntry.setLessonAccess(chapterInfo.getLessonAccess());

        // Without comment info, the code field keeps the value ErrorCodeEntity gives it by
        // default.
        if (chapterInfo.getCommentInfo() != null) {
            baseEntry.setCode(chapterInfo.getCommentInfo().getCommentNum());
        }
        return baseEntry;
    }
}

/*
 * Collects the comment count, a comment flag and the parsed comments of one chapter, all read from
 * the JSON object that describes the chapter itself. Lesson passes in the chapter id it has
 * already parsed, and every Comment built here receives that same id.
 */
package com.obdarex.mentor.core.http.entity.mentor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfo extends BaseEntry {
    private int isComment;
    private int commentNum;
    private List<Comment> commentList;

    public CommentInfo() {
        setType(-8);
    }

    public CommentInfo (JSONObject body, long chapterId) {
        setType(-8);

        setChapterId(chapterId);

        setIsComment(body.optInt("isComment"));
        setCommentNum(body.optInt("commentNum"));

        try {
            // The list stays null when the key is missing or the array is empty, so callers must
            // check for null. If an element is not an object, getJSONObject throws and the error
            // is printed; the comments added before that element are kept.
            if (body.has("commentList")) {
                JSONArray jsonArray = body.getJSONArray("commentList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    commentList = new ArrayList<Comment>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Comment comment = new Comment(jsonArray.getJSONObject(i), chapterId);
                        commentList.add(comment);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }
}

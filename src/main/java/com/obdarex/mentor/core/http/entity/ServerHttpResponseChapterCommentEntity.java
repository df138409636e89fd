/*
 * Parses a single comment from the data's "comment" object.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.mentor.Comment;

import org.json.JSONObject;

public class ServerHttpResponseChapterCommentEntity extends ServerHttpResponseEntity
{

    private Comment comment;

    public ServerHttpResponseChapterCommentEntity(int requestCode)
    {
        super(requestCode);
    }

    @Override
    public void parseData(JSONObject jsonData)
    {
        JSONObject commentJson = jsonData.optJSONObject("comment");
        // Without that object, comment stays null and getComment returns null.
        if (commentJson != null)
        {
            comment = new Comment(commentJson, 0L);
        }
    }

    public Comment getComment()
    {
        return comment;
    }
}

/*
 * Holds whether the viewer liked a chapter, the like count and the users who liked it. Lesson
 * builds it from the chapter's own JSON object. It works like CommentInfo but sets no chapter id.
 */
package com.obdarex.mentor.core.http.entity.mentor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeInfo extends BaseEntry {
    private int isLike;
    private int likeNum;
    private List<LikeUser> likeList;

    public LikeInfo() {
        setType(-6);
    }

    public LikeInfo (JSONObject body) {
        setType(-6);

        setIsLike(body.optInt("isLike"));
        setLikeNum(body.optInt("likeNum"));

        try {
            // likeList stays null when the key is missing or the array is empty. If an element is
            // not an object, getJSONObject throws and the error is printed; the users already
            // added are kept.
            if (body.has("likeList")) {
                JSONArray jsonArray = body.getJSONArray("likeList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    likeList = new ArrayList<LikeUser>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LikeUser likeUser = new LikeUser(jsonArray.getJSONObject(i));
                        likeList.add(likeUser);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public List<LikeUser> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<LikeUser> likeList) {
        this.likeList = likeList;
    }
}

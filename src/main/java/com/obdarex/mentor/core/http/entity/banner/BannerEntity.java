/*
 * Builds one banner item from a JSON object, reading its id, type, title, image and click target
 * once in the constructor. Nothing changes the fields afterwards. Type, pic and target have
 * getters, and toString prints all five fields.
 */
package com.obdarex.mentor.core.http.entity.banner;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONObject;

/**
 * 广告条实体
 */
public class BannerEntity {

    private long   id;
    private int type;
    private String title;
    private String pic;
    private String target;   // 点击链接

    public BannerEntity(JSONObject jsonObject) {
        // optLong and optInt return 0 when the key is absent or not numeric, so a banner with no
        // id or type reads as 0.
        this.id = jsonObject.optLong("id");
        this.pic = JsonUtils.getString(jsonObject, "pic");
        this.target = JsonUtils.getString(jsonObject, "target");
        this.title = JsonUtils.getString(jsonObject, "title");
        this.type = jsonObject.optInt("type");
    }

    public int getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }

    public String getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return "BannerEntity{" +
                "id=" + id +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", target='" + target + '\'' +
                '}';
    }
}

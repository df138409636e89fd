/*
 * Holds one notice read from JSON: its id, image URL, title and subtitle, creation time, location,
 * type, signup status and price. The no-argument constructor leaves every field null or 0.
 * noticeId and status have no getters.
 */
package com.obdarex.mentor.core.http.entity.message;

import com.obdarex.sdk.util.JsonUtils;

import org.json.JSONObject;

public class NoticeEntity {
	private long noticeId;    // 消息id
	private String cover;     // 图片URL
	private String title;     // 消息主标题
	private String subtitle;   //消息副标题
	private long   createTime; //消息生成时间
	private String location;  //地址
	private int    type;       //类型
	private int    status;    //报名状态
	private String price;     //价格

	public NoticeEntity() {
		super();
	}

	public NoticeEntity(JSONObject jsonObject) {
		// The id is read from the key noticeId rather than id, and it is 0 when that key is
		// absent.
		noticeId = jsonObject.optLong("noticeId");
		cover = JsonUtils.getString(jsonObject, "cover");
		title = JsonUtils.getString(jsonObject, "title");
		subtitle = JsonUtils.getString(jsonObject, "subtitle");
		createTime = jsonObject.optLong("createTime");
		location = JsonUtils.getString(jsonObject, "location");
		type = jsonObject.optInt("type");
		status = jsonObject.optInt("status");
		price = JsonUtils.getString(jsonObject, "price");
	}

	public String getCover() {
		return cover;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getLocation() {
		return location;
	}

	public int getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}
}

/*
 * Holds one contact's profile, read from a JSONObject by the second constructor and written back
 * by toJson under the same ten key constants. remark and sortKey have no setter here and are not
 * part of the JSON, so they keep their default values unless other code in the package sets them.
 * The static comparator orders contacts by sort key when callers sort them.
 */
package com.obdarex.mentor.core.contact;

import android.text.TextUtils;

import com.obdarex.sdk.util.FileUtils;
import com.obdarex.sdk.util.JsonUtils;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfo {

	private static final String JSON_UID = "uid";
	private static final String JSON_NAME = "name";
	private static final String JSON_AVATAR = "avatar";
	private static final String JSON_AVATAR_TYPE = "avatarType";
	private static final String JSON_BIRTHDAY = "birthday";
	private static final String JSON_AREA = "area";
	private static final String JSON_MOBILE = "mobile";
	private static final String JSON_GENDER = "gender";
	private static final String JSON_UPDATETIME = "updateTime";
	private static final String JSON_TYPE = "type";

	/**
	 * Shared ContactComparator: contacts whose sortKey is null or empty sort first, because the
	 * comparator treats an empty key as lowest.
	 */
	public static Comparator<ContactInfo> contactComparator = new ContactComparator();

	private String uid;
	private String name;
	private String avatar;
	private int avatarType;
	private String birthday;
	private String area;
	private String mobile;
	private String gender;
	private long updateTime;
	private String remark;
	private int type;
	private String sortKey;

	public ContactInfo() {
	}

	/**
	 * avatarType, updateTime and type use the opt accessors, so an absent or non-numeric value
	 * becomes 0 rather than throwing.
	 */
	public ContactInfo(JSONObject jsonObject) {
		super();
		uid = JsonUtils.getString(jsonObject, JSON_UID);
		name = JsonUtils.getString(jsonObject, JSON_NAME);
		avatarType = jsonObject.optInt(JSON_AVATAR_TYPE);
		avatar = JsonUtils.getString(jsonObject, JSON_AVATAR);
		birthday = JsonUtils.getString(jsonObject, JSON_BIRTHDAY);
		area = JsonUtils.getString(jsonObject, JSON_AREA);
		mobile = JsonUtils.getString(jsonObject, JSON_MOBILE);
		gender = JsonUtils.getString(jsonObject, JSON_GENDER);
		updateTime = jsonObject.optLong(JSON_UPDATETIME);
		type = jsonObject.optInt(JSON_TYPE);
	}

	/**
	 * Writes the same keys the JSON constructor reads, so the output can be fed back into it.
	 * Putting a null value removes that key, so unset string fields are left out.
	 */
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JSON_UID, uid);
			jsonObject.put(JSON_NAME, name);
			jsonObject.put(JSON_AVATAR_TYPE, avatarType);
			jsonObject.put(JSON_AVATAR, avatar);
			jsonObject.put(JSON_BIRTHDAY, birthday);
			jsonObject.put(JSON_AREA, area);
			jsonObject.put(JSON_MOBILE, mobile);
			jsonObject.put(JSON_GENDER, gender);
			jsonObject.put(JSON_UPDATETIME, updateTime);
			jsonObject.put(JSON_TYPE, type);
		} catch (JSONException e) {
			// On failure the trace is printed and the keys put so far are still returned.
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * 获取显示名称：备注存在且通过人名检测时用备注，否则用名字
	 */
	public String getDisplayName() {
		// name is returned even when it is null, as it is for an instance built with the
		// no-argument constructor.
		if(!TextUtils.isEmpty(getRemark()) && FileUtils.isValidName(getRemark())) {
			return getRemark();
		}
		return getName();
	}

	public String getSortKey() {
		return sortKey;
	}

	public String getRemark() {
		return remark;
	}
}

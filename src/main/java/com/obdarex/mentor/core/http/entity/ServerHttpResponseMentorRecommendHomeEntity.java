/*
 * Parses the recommendation home page into three parts: a head banner list, one banner and an item
 * list. All three are built from the same data object.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.model.ItemListEntity;
import com.obdarex.mentor.core.http.entity.model.RecommendBannerEntity;
import com.obdarex.mentor.core.http.entity.model.RecommendBannerList;

import org.json.JSONObject;

public class ServerHttpResponseMentorRecommendHomeEntity extends ServerHttpResponseEntity {

	private RecommendBannerList head;
	private RecommendBannerEntity banner;
	private ItemListEntity list;

	public ServerHttpResponseMentorRecommendHomeEntity(int responseCode) {
		super(responseCode);
	}

	@Override
	protected void parseData(JSONObject data) {
		// The head and the banner each receive the whole data object rather than a sub-object, and
		// only the list is read from a named key.
		head = new RecommendBannerList(data);
		banner = new RecommendBannerEntity(data);
		list = new ItemListEntity();
		list.parseList(data, "list");
	}

	public RecommendBannerList getHead() {
		return head;
	}

	public RecommendBannerEntity getBanner() {
		return banner;
	}

	public ItemListEntity getList() {
		return list;
	}

}

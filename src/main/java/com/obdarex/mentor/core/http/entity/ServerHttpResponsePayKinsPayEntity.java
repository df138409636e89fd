/*
 * Collects the "verifys" entries as VerifyEntity objects and reads "executeKey" from the same data
 * object.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.wallet.VerifyEntity;
import com.obdarex.sdk.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerHttpResponsePayKinsPayEntity extends ServerHttpResponseEntity {

    /**
     * Created once with the object and only appended to, so calling parseData twice keeps the
     * entries from both calls.
     */
    private ArrayList<VerifyEntity> verifys = new ArrayList<VerifyEntity>();
    private String executeKey;

    public ServerHttpResponsePayKinsPayEntity(int code) {
        super(code);
    }

    @Override
    protected void parseData(JSONObject object) {

        JSONArray vs = object.optJSONArray("verifys");
        if (vs != null && vs.length() > 0)
            for (int i = 0; i < vs.length(); i++) {
                // optJSONObject gives null instead of throwing for an element that is not an
                // object, which is why no JSONException handling appears in this method.
                JSONObject v = vs.optJSONObject(i);
                verifys.add(new VerifyEntity(v));
            }

        executeKey = JsonUtils.getString(object, "executeKey");
    }

}

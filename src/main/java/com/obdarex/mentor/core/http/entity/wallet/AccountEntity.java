/*
 * Holds a wallet account read from JSON: a balance, a transactions URL, an account status, and a
 * list of bind statuses. Each element of the bindstatus array becomes one BindStatusEntity.
 */
package com.obdarex.mentor.core.http.entity.wallet;

import com.obdarex.sdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AccountEntity
 * @Description: 账户信息实体类
 */
public class AccountEntity {

    private double            money;              //账户金额
    private String            transactionsUrl;  //帐号交易列表
    private List<BindStatusEntity> bindStatuses;       //帐户绑定状态
    private int               accountStatus;     //账户状态

    public AccountEntity(JSONObject jsonObject){

        // optDouble returns NaN, not 0, when money is absent or not numeric.
        this.money = jsonObject.optDouble("money");
        this.transactionsUrl = JsonUtils.getString(jsonObject, "transactionsUrl");
        JSONArray jsonArray = jsonObject.optJSONArray("bindstatus");
        // bindStatuses stays null, not an empty list, when the bindstatus array is missing or
        // empty, so callers of getBindStatuses must handle null.
        if(jsonArray!=null && jsonArray.length()>0) {
            this.bindStatuses = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // getJSONObject throws for an element that is not an object; that element is
                    // skipped and the loop carries on with the rest.
                    JSONObject item = jsonArray.getJSONObject(i);
                    BindStatusEntity entity = new BindStatusEntity(item);
                    this.bindStatuses.add(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        this.accountStatus = jsonObject.optInt("accountstatus");
    }

    public double getMoney() {
        return money;
    }

    public List<BindStatusEntity> getBindStatuses() {
        return bindStatuses;
    }

    public String getTransactionsUrl() {
        return transactionsUrl;
    }
}

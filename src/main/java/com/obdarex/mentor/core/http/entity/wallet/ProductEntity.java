/*
 * Holds a product's id, name and two amounts, money and earn, read from JSON; only the id and name
 * have getters.
 */
package com.obdarex.mentor.core.http.entity.wallet;

import com.obdarex.sdk.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 产品实体类
 */

public class ProductEntity implements Serializable{

    private String productionId;  // 产品id
    private String name;   // 名字
    private double money;
    private double earn;

    public ProductEntity() {

    }

    public ProductEntity(JSONObject jsonObject) {

        this.productionId = JsonUtils.getString(jsonObject, "productionId");
        this.name = JsonUtils.getString(jsonObject, "name");
        // optDouble gives NaN, not 0, when money or earn is missing or not numeric.
        this.money = jsonObject.optDouble("money");
        this.earn = jsonObject.optDouble("earn");

    }
    public String getProductionId() {
        return productionId;
    }

    public String getName() {
        return name;
    }

}

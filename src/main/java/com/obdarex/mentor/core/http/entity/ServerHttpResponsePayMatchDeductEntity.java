/*
 * Wraps the whole response data object in a WalletEntity, rebuilt each time parseData runs and
 * handed back by getMatchDeduct.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.wallet.WalletEntity;

import org.json.JSONObject;

/**
 * 闯关支付结果
 */
public class ServerHttpResponsePayMatchDeductEntity extends ServerHttpResponseEntity {

    WalletEntity matchDeduct;

    public ServerHttpResponsePayMatchDeductEntity(int code) {
        super(code);
    }

    @Override
    protected void parseData(JSONObject object) {
        matchDeduct = new WalletEntity(object);
    }

    public WalletEntity getMatchDeduct() {
        return matchDeduct;
    }
}

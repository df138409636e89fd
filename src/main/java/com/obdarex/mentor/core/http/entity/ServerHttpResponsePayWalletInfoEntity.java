/*
 * Wraps the whole response data object in an AccountEntity, rebuilt on each parseData call and
 * returned by getWalletInfo.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.wallet.AccountEntity;

import org.json.JSONObject;

public class ServerHttpResponsePayWalletInfoEntity extends ServerHttpResponseEntity {

    AccountEntity walletInfo;

    public ServerHttpResponsePayWalletInfoEntity(int code) {
        super(code);
    }

    @Override
    protected void parseData(JSONObject object) {
        walletInfo = new AccountEntity(object);
    }

    public AccountEntity getWalletInfo() {
        return walletInfo;
    }
}

/*
 * Wraps the whole response data object in a TransactionEntity, built anew on each parseData call
 * and returned by getDrawInfo; the base class's parseData is not called.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.wallet.TransactionEntity;

import org.json.JSONObject;

public class ServerHttpResponsePayDrawEntity extends ServerHttpResponseEntity {

    private TransactionEntity drawInfo;

    public ServerHttpResponsePayDrawEntity(int code) {
        super(code);
    }

    @Override
    protected void parseData(JSONObject object) {
        drawInfo = new TransactionEntity(object);
    }

    public TransactionEntity getDrawInfo() {
        return drawInfo;
    }
}

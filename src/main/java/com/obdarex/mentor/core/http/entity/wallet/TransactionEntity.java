/*
 * Holds a transaction's number and status read from JSON; only the status can be read back.
 */
package com.obdarex.mentor.core.http.entity.wallet;

import com.obdarex.sdk.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *  交易记录
 */

public class TransactionEntity implements Serializable{

  private String transNum;   //交易记录Id
  private int    status;    //状态

    public TransactionEntity(){

    }
    public TransactionEntity(JSONObject jsonObject) {

        // Any exception thrown while reading is printed and swallowed, and the fields not yet
        // assigned stay null or 0.
        try {
            this.transNum = JsonUtils.getString(jsonObject, "transNum");
            this.status = jsonObject.optInt("status");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getStatus() {
        return status;
    }
}

/*
 * Parses the payment method list straight from the raw HTTP body instead of going through
 * parseData. It reads the text, logs it, takes the result code from "c" and the message from "m",
 * and builds PayMethodEntity objects from the "d" array only when that code is 0. Any JSON, parse
 * or read failure sets the result code to 1000.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.core.http.entity.wallet.PayMethodEntity;
import com.obdarex.mentor.util.Logger;
import com.obdarex.sdk.util.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerHttpResponsePayMethodsEntity extends ServerHttpResponseEntity {

    private List<PayMethodEntity> methods;

    public ServerHttpResponsePayMethodsEntity(int code) {
        super(code);
    }

    @Override
    public void parseHttpEntity(ResponseBody httpEntity) {
        try {
            // ResponseBody.string() reads the whole body and consumes it, so the body cannot be
            // read a second time.
            String s = httpEntity.string();
            Logger.log(TAG, s);
            JSONObject object = new JSONObject(s);
            mResultCode = object.optInt("c");
            mResultMsg = JsonUtils.getString(object, "m");

            if (mResultCode == 0) {
                JSONArray ms = object.optJSONArray("d");
                if (ms != null && ms.length() > 0) {
                    // methods stays null when the code is non-zero or "d" is absent or empty, and
                    // a failure partway through the loop leaves only the elements added so far.
                    methods = new ArrayList<PayMethodEntity>(ms.length());

                    for (int i = 0; i < ms.length(); i++) {
                        methods.add(new PayMethodEntity(ms.getJSONObject(i)));
                    }
                }
            }

        } catch (JSONException e1) {
            Logger.log(TAG, "parseJson exception : " + e1);
            mResultCode = 1000;
        } catch (ParseException e1) {
            Logger.log(TAG, "parseJson exception : " + e1);
            mResultCode = 1000;
        } catch (IOException e1) {
            Logger.log(TAG, "parseJson exception : " + e1);
            mResultCode = 1000;
        }
    }


    public List<PayMethodEntity> getMethods() {
        return methods;
    }
}

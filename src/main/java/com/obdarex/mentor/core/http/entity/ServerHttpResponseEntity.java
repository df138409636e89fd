/*
 * Parses the server's JSON envelope, where "c" is the result code, "m" the message and "d" the
 * data object that subclasses read in parseData.
 */
package com.obdarex.mentor.core.http.entity;

import com.obdarex.mentor.util.Logger;
import com.obdarex.sdk.util.JsonUtils;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server Response
 */
public class ServerHttpResponseEntity extends ServerHttpResponseBaseEntity
{

    public ServerHttpResponseEntity(int requestCode)
    {
        super(requestCode);
    }

    @Override
    public void parseHttpEntity(ResponseBody response)
    {
        JSONObject jobj = null;
        try
        {
            // OkHttp's ResponseBody.string() reads the whole body, and the body can be consumed
            // only once.
            String jsonStr = response.string();
            Logger.log(TAG, jsonStr);
            jobj = new JSONObject(jsonStr);

            // A missing "c" reads as 0, which counts as success.
            mResultCode = jobj.optInt("c");
            mResultMsg = JsonUtils.getString(jobj, "m");

            // parseData runs only for code 0 with an object under "d"; e.g. {"c":3,"m":"x"} sets
            // code 3 and skips it.
            if (mResultCode == 0)
            {
                JSONObject jsonData = jobj.optJSONObject("d");

                if (jsonData != null)
                {
                    parseData(jsonData);

                }
            }

        }
        catch (JSONException e)
        {
            Logger.log(TAG, "parseJson exception : " + e);
            // Read or parse failures force code 1000, overwriting any code already read.
            mResultCode = 1000;
        }
        catch (ParseException e)
        {
            Logger.log(TAG, "parseJson exception : " + e);
            mResultCode = 1000;
        }
        catch (IOException e)
        {
            Logger.log(TAG, "parseJson exception : " + e);
            mResultCode = 1000;
        }

    }

    /**
     * data 数据解析，子类重写实现
     * 
     * @param jsonData
     */
    protected void parseData(JSONObject jsonData)
    {
        return;
    }
}

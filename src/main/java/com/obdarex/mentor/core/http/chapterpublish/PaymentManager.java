/*
 * Sends bind, deduction and withdrawal payment requests and fans each response out to registered
 * listeners. Each request builds an entity whose code is the ordinal of a HttpRequestCode
 * constant, adds its parameters, and sends it through a lazily created RequestDispatcher. That
 * dispatcher reports back to this object's onResponse, which forwards every response to all
 * listeners, whichever request produced it.
 */
package com.obdarex.mentor.core.http.chapterpublish;

import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Payment requests and their response listeners
 */
public class PaymentManager implements ResponseListener
{

    /**
     * Created lazily by getInstance; the public constructor still allows separate instances.
     */
    private static PaymentManager instance;

    /**
     * Listeners are held as weak keys, so registering one does not keep it alive; the Integer
     * value is only a placeholder.
     */
    private WeakHashMap<ResponseListener, Integer> listeners;

    private RequestDispatcher dispatcher;

    public PaymentManager()
    {
        listeners = new WeakHashMap<ResponseListener, Integer>();
    }

    public static PaymentManager getInstance()
    {
        if (instance == null)
        {
            instance = new PaymentManager();
        }
        return instance;
    }

    /**
     * 绑定微信
     * @param code
     */
    public void bindWeixin(String code){
        // The enum ordinal serves as the request code, so reordering HttpRequestCode changes what
        // is sent.
        ServerHttpRequestBaseEntity requestEntity = new ServerHttpRequestBaseEntity(
                HttpRequestCode.HTTPREQUESTCODE_PAY_WEIXIN_BIND.ordinal());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        requestEntity.setRequestParams(params);
        getDispatcher().sendRequest(requestEntity);
    }

    /**
     * 扣款
     * @param matchMoney 要扣款的金额
     */
    public void deductMatch(double matchMoney) {
        ServerHttpRequestBaseEntity requestEntity = new ServerHttpRequestBaseEntity(
                HttpRequestCode.HTTPREQUESTCODE_PAY_MATCH_DEDUCT.ordinal());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("money", matchMoney);
        requestEntity.setRequestParams(params);
        getDispatcher().sendRequest(requestEntity);
    }

    /**
     * 提现
     * @param money 提现的金额
     */
    public void withdraw(double money) {
        ServerHttpRequestBaseEntity requestEntity = new ServerHttpRequestBaseEntity(
                HttpRequestCode.HTTPREQUESTCODE_PAY_DRAW.ordinal());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("money", money);
        requestEntity.setRequestParams(params);
        getDispatcher().sendRequest(requestEntity);
    }

    public RequestDispatcher getDispatcher()
    {
        // The first call also registers this manager as the dispatcher's listener, which is why
        // every request method goes through here.
        if (dispatcher == null)
        {
            dispatcher = new RequestDispatcher();
            dispatcher.setListener(this);
        }
        return dispatcher;
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity entity)
    {
        notifyListeners(entity);
    }

    public void addListener(ResponseListener listener)
    {
        if (listener != null)
        {
            listeners.put(listener, 0);
        }
    }

    public void removeListener(ResponseListener listener)
    {
        if (listener != null)
        {
            listeners.remove(listener);
        }
    }

    private void notifyListeners(ServerHttpResponseBaseEntity entity)
    {
        // Iterates over a snapshot, so listeners can add or remove themselves inside onResponse
        // without breaking the loop; call order is unspecified.
        HashSet<ResponseListener> set = new HashSet<ResponseListener>(listeners.keySet());
        if (set != null && set.size() > 0)
        {
            for (ResponseListener listener : set)
            {
                listener.onResponse(entity);
            }
        }
    }
}

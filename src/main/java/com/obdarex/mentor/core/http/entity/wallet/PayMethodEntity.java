/*
 * Holds a payment method's name, its URL and a display order, built either from arguments or from
 * JSON. order is package-private so that PayMethodComparator can read it, and the shared static
 * comparator sorts methods by it, lowest first.
 */
package com.obdarex.mentor.core.http.entity.wallet;

import com.obdarex.sdk.util.JsonUtils;

import java.io.Serializable;
import java.util.Comparator;

import org.json.JSONObject;

public class PayMethodEntity implements Serializable{

    private String method;
    int order;
    private String url;
    public static Comparator<PayMethodEntity> comparator = new PayMethodComparator();

    public PayMethodEntity(){

    }
    public PayMethodEntity(String method, int order, String url) {
        this.method = method;
        this.order = order;
        this.url = url;
    }

    public PayMethodEntity(JSONObject jsonObject) {

        this.method = JsonUtils.getString(jsonObject, "method");
        // A missing order key gives 0, which places that method ahead of any method with a
        // positive order.
        this.order = jsonObject.optInt("order");
        this.url = JsonUtils.getString(jsonObject, "url");
    }
    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }
}
